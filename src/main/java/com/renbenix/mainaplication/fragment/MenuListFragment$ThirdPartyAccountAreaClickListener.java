/*
 * Starts AccountActivity when the menu's account area is tapped, by building an explicit Intent
 * and launching it through the owning menu fragment.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.view.View;

import com.renbenix.mainaplication.AccountActivity;

/**
 * Opens AccountActivity from the account area when only a third-party login is active.
 */
class MenuListFragment$ThirdPartyAccountAreaClickListener implements android.view.View.OnClickListener {

    final MenuListFragment fragment;


    MenuListFragment$ThirdPartyAccountAreaClickListener(MenuListFragment menulistfragment) {
        fragment = menulistfragment;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent();
        // The context comes from the fragment's host activity, and the component is named by class
        // rather than by action.
        myIntent.setClass(fragment.getActivity(), AccountActivity.class);
        fragment.startActivity(myIntent);
    }
}
