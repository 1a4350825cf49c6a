/*
 * Starts AccountActivity from the menu's third-party label by building an explicit Intent and
 * launching it through the owning menu fragment.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.view.View;

import com.renbenix.mainaplication.AccountActivity;

/**
 * Opens AccountActivity from the third-party label when nobody is logged in.
 */
class MenuListFragment$LoggedOutThirdPartyLabelClickListener implements android.view.View.OnClickListener {

    final MenuListFragment fragment;


    MenuListFragment$LoggedOutThirdPartyLabelClickListener(MenuListFragment menulistfragment) {
        fragment = menulistfragment;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent();
        // The host activity gives the context, and AccountActivity is named directly, so no intent
        // filter is involved.
        myIntent.setClass(fragment.getActivity(), AccountActivity.class);
        fragment.startActivity(myIntent);
    }
}
