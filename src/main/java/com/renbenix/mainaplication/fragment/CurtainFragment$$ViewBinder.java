/*
 * Binds the curtain action picker's notice text, seek bar and three toggles to the fragment's
 * fields, looking up each id in the source and casting the view to its field's type. unbind sets
 * those five fields back to null. The fragment calls bind from onCreateView and unbind from
 * onDestroyView.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class CurtainFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.CurtainFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.setLightNotice, "field 'setLightNotice'");
		target.lightNoticeText = finder.castView(view, R.id.setLightNotice, "field 'setLightNotice'");
		view = finder.findRequiredView(source, R.id.seekBarLight, "field 'seekBarLight'");
		target.lightSeekBar = finder.castView(view, R.id.seekBarLight, "field 'seekBarLight'");
		view = finder.findRequiredView(source, R.id.open, "field 'open'");
		// The ids open and close are also used by the controller layout, but here the views must
		// be ToggleButtons.
		target.openToggle = finder.castView(view, R.id.open, "field 'open'");
		view = finder.findRequiredView(source, R.id.close, "field 'close'");
		target.closeToggle = finder.castView(view, R.id.close, "field 'close'");
		view = finder.findRequiredView(source, R.id.stop, "field 'stop'");
		target.stopToggle = finder.castView(view, R.id.stop, "field 'stop'");
	}

	@Override public void unbind(final T target) {
		target.lightNoticeText = null;
		target.lightSeekBar = null;
		target.openToggle = null;
		target.closeToggle = null;
		target.stopToggle = null;
	}
}
