/*
 * ButterKnife binder for FrigeFragment: bind looks up the required view R.id.listview in the
 * source and casts it into target.listView, and unbind clears that field again.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainapp.R;

public class FrigeFragment$$ViewBinder<T extends FrigeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listView = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
