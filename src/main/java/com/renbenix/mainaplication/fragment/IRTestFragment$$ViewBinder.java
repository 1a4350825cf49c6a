/*
 * Binds IRTestFragment's views from a root view. bind looks up each required id, casts it to the
 * field's type and assigns it. unbind nulls both fields so the fragment drops its view references.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class IRTestFragment$$ViewBinder<T extends IRTestFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Views are found by id in source; the quoted text only labels the failure raised when a
        // required id is absent.
        view = finder.findRequiredView(source, R.id.fragment_container_child, "field 'fragmentContainerChild'");
        target.fragmentContainer = finder.castView(view, R.id.fragment_container_child, "field 'fragmentContainerChild'");
        view = finder.findRequiredView(source, R.id.skip, "field 'confirm'");
        target.confirmButton = finder.castView(view, R.id.skip, "field 'confirm'");
    }

    @Override public void unbind(T target) {
        target.fragmentContainer = null;
        target.confirmButton = null;
    }
}
