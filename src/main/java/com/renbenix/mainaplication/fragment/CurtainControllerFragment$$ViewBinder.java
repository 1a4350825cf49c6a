/*
 * Binds the curtain controller layout's five views to the fragment's fields. bind looks up each id
 * in the source through the finder and casts the found view to its field's type. unbind sets those
 * same five fields back to null, so after the fragment's view is gone it keeps no view references.
 * The fragment calls bind from onCreateView and unbind from onDestroyView, in that order.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainaplication.view.SeekArc;
import com.renbenix.mainapp.R;

public class CurtainControllerFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.CurtainControllerFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.seekarc, "field 'seekarc'");
		// castView casts to the field's declared type, so the view with id seekarc in the layout
		// has to be a SeekArc.
		target.seekArc = finder.castView(view, R.id.seekarc, "field 'seekarc'");
		view = finder.findRequiredView(source, R.id.percent, "field 'percent'");
		target.percentText = finder.castView(view, R.id.percent, "field 'percent'");
		view = finder.findRequiredView(source, R.id.open, "field 'open'");
		target.openButton = finder.castView(view, R.id.open, "field 'open'");
		view = finder.findRequiredView(source, R.id.pause, "field 'pause'");
		target.pauseButton = finder.castView(view, R.id.pause, "field 'pause'");
		view = finder.findRequiredView(source, R.id.close, "field 'close'");
		target.closeButton = finder.castView(view, R.id.close, "field 'close'");
	}

	@Override public void unbind(final T target) {
		target.seekArc = null;
		target.percentText = null;
		target.openButton = null;
		target.pauseButton = null;
		target.closeButton = null;
	}
}
