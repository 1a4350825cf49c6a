/*
 * Dialog cancel handler that passes a back press to the host activity, so cancelling the prompt
 * also leaves the screen.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class OvenFragment$OpenPromptCancelListener implements DialogInterface.OnCancelListener {
    final OvenFragment fragment;

    OvenFragment$OpenPromptCancelListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.getActivity().onBackPressed();
    }
}
