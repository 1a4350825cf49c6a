/*
 * Sets the target's gridView from the view with the id gridView found in source, and clears the
 * field again on unbind.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainapp.R;

/**
 * Binds gridView for ButterKnife. findRequiredView throws if the layout has no R.id.gridView.
 */
public class WaterHeaterFragment$$ViewBinder<T extends WaterHeaterFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference keeps the target from holding the old view after unbind.
    target.gridView = null;
  }
}
