/*
 * Dialog button handler that leaves the air-conditioner screen by pressing back on the fragment's
 * activity.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class ACFragment$BackClickListener implements DialogInterface.OnClickListener {
    final ACFragment fragment;


    ACFragment$BackClickListener(final ACFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The button pressed is ignored; any button leads back.
        this.fragment.getActivity().onBackPressed();
    }
}
