/*
 * Assigns the switch selector's three toggle fields and its list field from views found by id in
 * the given source, casting each view to its field type. unbind sets the same four fields back to
 * null.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class MulitySwitchSelectFragment$$ViewBinder<T extends MulitySwitchSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.open, "field 'open'");
    target.openToggle = finder.castView(view, R.id.open, "field 'open'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.closeToggle = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.change_status, "field 'changeStatus'");
    target.changeStatusToggle = finder.castView(view, R.id.change_status, "field 'changeStatus'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listView = finder.castView(view, R.id.listview, "field 'listview'");
  }

  /**
   * Clears every field bind assigned, so the fragment holds no references to views from a
   * destroyed layout.
   */
  @Override
  public void unbind(T target) {
    target.openToggle = null;
    target.closeToggle = null;
    target.changeStatusToggle = null;
    target.listView = null;
  }
}
