/*
 * Finds the view with id gridView in the inflated layout, casts it and stores it in the fragment's
 * gridView field, failing if it is absent; unbind clears that field again.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class OvenFragment$$ViewBinder<T extends OvenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'listview'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference keeps the fragment from holding the view after it is destroyed.
    target.gridView = null;
  }
}
