/*
 * Binds LightControllerFragment's two labels, two seek bars and toggle button from a root view.
 * bind finds each required id in source, casts the view to the field's declared type and stores
 * it, so the layout must contain all five ids. unbind nulls the same five fields so the fragment
 * drops references to a destroyed view.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class LightControllerFragment$$ViewBinder<T extends LightControllerFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only names the field in the failure raised when a required id is
        // missing.
        view = finder.findRequiredView(source, R.id.setLightNotice, "field 'setLightNotice'");
        target.lightNotice = finder.castView(view, R.id.setLightNotice, "field 'setLightNotice'");
        view = finder.findRequiredView(source, R.id.seekBarLight, "field 'seekBarLight'");
        target.lightSeekBar = finder.castView(view, R.id.seekBarLight, "field 'seekBarLight'");
        view = finder.findRequiredView(source, R.id.setColorNotice, "field 'setColorNotice'");
        target.colorNotice = finder.castView(view, R.id.setColorNotice, "field 'setColorNotice'");
        view = finder.findRequiredView(source, R.id.seekBarColor, "field 'seekBarColor'");
        target.colorSeekBar = finder.castView(view, R.id.seekBarColor, "field 'seekBarColor'");
        view = finder.findRequiredView(source, R.id.close, "field 'close'");
        target.closeButton = finder.castView(view, R.id.close, "field 'close'");
    }

    @Override public void unbind(T target) {
        target.lightNotice = null;
        target.lightSeekBar = null;
        target.colorNotice = null;
        target.colorSeekBar = null;
        target.closeButton = null;
    }
}
