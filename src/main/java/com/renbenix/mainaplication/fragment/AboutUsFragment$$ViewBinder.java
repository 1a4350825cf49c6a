/*
 * Binds the about screen's six views from an inflated layout onto AboutUsFragment's fields, and
 * clears them again. bind looks up each id as a required view through the ButterKnife finder and
 * casts it to the field's widget type. unbind nulls the same six fields, so the fragment keeps no
 * views once AboutUsFragment.onDestroyView has called ButterKnife.unbind.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class AboutUsFragment$$ViewBinder<T extends AboutUsFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is a required view, so a missing id fails the whole bind at once instead of
		// leaving a null field. The quoted field text is only used to describe the missing view in
		// that error.
		view = finder.castView((View) finder.findRequiredView(source, R.id.textView4, "field 'textView4'"), R.id.textView4, "field 'textView4'");
		target.versionText = (TextView) view;
		view = finder.castView((View) finder.findRequiredView(source, R.id.check_update, "field 'checkUpdate'"), R.id.check_update, "field 'checkUpdate'");
		target.checkUpdateButton = (Button) view;
		view = finder.castView((View) finder.findRequiredView(source, R.id.textView8, "field 'textView8'"), R.id.textView8, "field 'textView8'");
		target.websiteText = (TextView) view;
		view = finder.castView((View) finder.findRequiredView(source, R.id.textView3, "field 'textView3'"), R.id.textView3, "field 'textView3'");
		target.companyText = (TextView) view;
		view = finder.castView((View) finder.findRequiredView(source, R.id.textView2, "field 'textView2'"), R.id.textView2, "field 'textView2'");
		target.copyrightText = (TextView) view;
		view = finder.castView((View) finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'"), R.id.imageView1, "field 'imageView1'");
		target.logoImage = (ImageView) view;
	}

	/**
	 * Sets exactly the fields that bind assigned, so adding a binding means adding its reset here
	 * too.
	 */
	@Override public void unbind(T target) {
		target.versionText = null;
		target.checkUpdateButton = null;
		target.websiteText = null;
		target.companyText = null;
		target.copyrightText = null;
		target.logoImage = null;
	}
}
