/*
 * Binds and clears the gridView field of an ACFragment: bind finds the required gridView view in
 * the source and casts it to RecyclerView, and unbind sets the field back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class ACFragment$$ViewBinder<T extends ACFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.gridView = (RecyclerView)finder.castView((View) finder.findRequiredView(source, R.id.gridView, "field \'gridView\'"), R.id.gridView, "field \'gridView\'");
    }

    @Override
    public void unbind(T target) {
        target.gridView = null;
    }
}
