package com.renbenix.mainaplication.fragment;

import android.view.View;

class OvenFragment$5 implements android.view.View.OnClickListener {
    final OvenFragment fragment;

    OvenFragment$5(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Cancel on the open prompt leaves the oven screen.
        fragment.getActivity().onBackPressed();
    }
}
