/*
 * ButterKnife view binder for the fragment: bind fills gridView from the inflated layout, and
 * unbind sets it back to null, matching the fragment's ButterKnife.bind and ButterKnife.unbind
 * calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class MulitySwitchControllerFragment$$ViewBinder<T extends MulitySwitchControllerFragment> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        // findRequiredView fails with the given description when the layout has no gridView id, so
        // a successful bind never leaves the field null.
        view = (View) finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    }

    @Override
    public void unbind(T target){
        target.gridView = null;
    }

}
