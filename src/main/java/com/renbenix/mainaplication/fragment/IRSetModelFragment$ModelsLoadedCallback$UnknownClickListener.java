/*
 * Dialog button handler for the user not knowing the model: it clears isKnown on the owning
 * IRSetModelFragment and then calls showStartNotice.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$ModelsLoadedCallback$UnknownClickListener implements DialogInterface.OnClickListener {
    final IRSetModelFragment$ModelsLoadedCallback outer;

    IRSetModelFragment$ModelsLoadedCallback$UnknownClickListener(IRSetModelFragment$ModelsLoadedCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.outer.isKnown = false;
        this.outer.outer.showStartNotice();
    }
}
