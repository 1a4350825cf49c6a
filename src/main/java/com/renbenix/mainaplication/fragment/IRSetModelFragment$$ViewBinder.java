/*
 * Binds the fragment's ListView from the inflated layout when bound, and sets it back to null when
 * unbound, so the fragment keeps no view reference once its view is gone.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class IRSetModelFragment$$ViewBinder<T extends IRSetModelFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // This is a required lookup, so a layout without listviewf makes bind fail instead of
        // leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.listviewf, "field 'listviewf'");
        target.listView = (ListView) finder.castView(view, R.id.listviewf, "field 'listviewf'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
