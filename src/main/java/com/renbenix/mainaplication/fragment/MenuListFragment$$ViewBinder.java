/*
 * Connects the menu fragment's bound view fields to views in an inflated layout, and clears them
 * again. bind finds each required id, casts the view to the field's type and stores it on the
 * target. unbind nulls the same five fields, so views are released only after a matching bind.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class MenuListFragment$$ViewBinder<T extends MenuListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account2, "field 'account2'");
    target.thirdPartAccountView = finder.castView(view, R.id.account2, "field 'account2'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.accountNameView = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.accountnotice, "field 'accountnotice'");
    target.accountNoticeView = finder.castView(view, R.id.accountnotice, "field 'accountnotice'");
    view = finder.findRequiredView(source, R.id.accountare, "field 'accountare'");
    target.accountAreaLayout = finder.castView(view, R.id.accountare, "field 'accountare'");
    // The list uses the platform id android.R.id.list, which ListFragment requires for a custom
    // layout's ListView.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.listView = finder.castView(view, android.R.id.list, "field 'list'");
  }

  /**
   * unbind clears exactly the fields bind set, so the fragment holds no views after its view is
   * destroyed.
   */
  @Override
  public void unbind(T target) {
    target.thirdPartAccountView = null;
    target.accountNameView = null;
    target.accountNoticeView = null;
    target.accountAreaLayout = null;
    target.listView = null;
  }
}
