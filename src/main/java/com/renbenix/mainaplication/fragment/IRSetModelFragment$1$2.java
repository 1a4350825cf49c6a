package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$1$2 implements DialogInterface.OnCancelListener {
    final IRSetModelFragment$1 outer;

    IRSetModelFragment$1$2(IRSetModelFragment$1 handler) {
        this.outer = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling stops the auto test but leaves currentIndex, so a restart continues from the
        // same model.
        this.outer.fragment.handler.removeMessages(124);
        this.outer.fragment.handler.removeMessages(123);
    }
}
