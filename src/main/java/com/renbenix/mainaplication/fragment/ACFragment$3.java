package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class ACFragment$3 implements DialogInterface.OnClickListener {
    final ACFragment fragment;


    ACFragment$3(final ACFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * "Back" button. Leaves the screen, since the controls need the AC on.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.fragment.getActivity().onBackPressed();
    }
}
