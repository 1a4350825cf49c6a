/*
 * Starts the login screen from the menu by building an explicit Intent aimed at LogInActivity and
 * launching it through the owning fragment.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.view.View;

import com.renbenix.mainaplication.LogInActivity;

/**
 * Opens LogInActivity from the account area when nobody is logged in.
 */
class MenuListFragment$LoggedOutAccountAreaClickListener implements android.view.View.OnClickListener {

    final MenuListFragment fragment;


    MenuListFragment$LoggedOutAccountAreaClickListener(MenuListFragment menulistfragment) {
        fragment = menulistfragment;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent();
        // The fragment's activity supplies the context that the explicit component needs.
        myIntent.setClass(fragment.getActivity(), LogInActivity.class);
        // The launch goes through the fragment rather than directly through the activity.
        fragment.startActivity(myIntent);
    }
}
