package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

/**
 * Stand-in for betterpickers' RadialTimePickerDialog: shows the platform time picker at the given
 * time and hands the picked hour and minute to the OnTimeSetListener.
 */
public class RadialTimePickerDialog extends DialogFragment {
	private OnTimeSetListener mCallback;
	private int mHour;
	private int mMinute;
	private boolean mIs24HourMode;

	public interface OnTimeSetListener {
		void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
	}

	public static RadialTimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
			boolean is24HourMode) {
		RadialTimePickerDialog dialog = new RadialTimePickerDialog();
		dialog.mCallback = callback;
		dialog.mHour = hourOfDay;
		dialog.mMinute = minute;
		dialog.mIs24HourMode = is24HourMode;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Shows the platform TimePickerDialog in place of the library's own radial clock face.
		return new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (mCallback != null) {
					mCallback.onTimeSet(RadialTimePickerDialog.this, hourOfDay, minute);
				}
			}
		}, mHour, mMinute, mIs24HourMode);
	}
}
