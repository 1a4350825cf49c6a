/*
 * Click listener for the menu's own-account area that opens UserCenterActivity with an explicit
 * Intent. The fragment must still be attached to an activity when clicked, since getActivity
 * supplies the context.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.view.View;

import com.renbenix.mainaplication.UserCenterActivity;

class MenuListFragment$OwnAccountAreaClickListener implements android.view.View.OnClickListener {

    final MenuListFragment fragment;


    MenuListFragment$OwnAccountAreaClickListener(MenuListFragment menulistfragment) {
        fragment = menulistfragment;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent();
        myIntent.setClass(fragment.getActivity(), UserCenterActivity.class);
        fragment.startActivity(myIntent);
    }
}
