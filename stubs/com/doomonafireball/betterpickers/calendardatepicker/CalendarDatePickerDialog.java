package com.doomonafireball.betterpickers.calendardatepicker;

import android.support.v4.app.DialogFragment;

/**
 * Stand-in for betterpickers' CalendarDatePickerDialog: the date picker fragment and the listener
 * its picked date goes to.
 */
public class CalendarDatePickerDialog extends DialogFragment {
	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}
}
