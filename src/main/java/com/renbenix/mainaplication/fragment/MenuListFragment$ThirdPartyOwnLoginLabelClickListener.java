/*
 * Click listener for the login label that opens LogInActivity with an explicit Intent. The
 * fragment must still be attached to an activity when clicked, since getActivity supplies the
 * Intent's context.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.view.View;

import com.renbenix.mainaplication.LogInActivity;

class MenuListFragment$ThirdPartyOwnLoginLabelClickListener implements android.view.View.OnClickListener {

    final MenuListFragment fragment;


    MenuListFragment$ThirdPartyOwnLoginLabelClickListener(MenuListFragment menulistfragment) {
        fragment = menulistfragment;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent();
        myIntent.setClass(fragment.getActivity(), LogInActivity.class);
        fragment.startActivity(myIntent);
    }
}
