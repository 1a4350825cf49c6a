/*
 * Click handler that sends the host activity a back press, leaving the screen just as the back key
 * would.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

class OvenFragment$OpenCancelClickListener implements android.view.View.OnClickListener {
    final OvenFragment fragment;

    OvenFragment$OpenCancelClickListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
