/*
 * Dialog button handler that sets isKnown on the owning IRSetModelFragment; unlike the other
 * choice, it does not call showStartNotice.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$ModelsLoadedCallback$KnownClickListener implements DialogInterface.OnClickListener {
    final IRSetModelFragment$ModelsLoadedCallback outer;

    IRSetModelFragment$ModelsLoadedCallback$KnownClickListener(IRSetModelFragment$ModelsLoadedCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.outer.isKnown = true;
    }
}
