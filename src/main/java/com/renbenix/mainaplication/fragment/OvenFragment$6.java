package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class OvenFragment$6 implements DialogInterface.OnCancelListener {
    final OvenFragment fragment;

    OvenFragment$6(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the prompt any other way leaves the screen too, same as Cancel.
        fragment.getActivity().onBackPressed();
    }
}
