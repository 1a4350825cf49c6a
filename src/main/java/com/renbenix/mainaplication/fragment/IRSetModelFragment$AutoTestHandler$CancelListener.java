/*
 * When the auto-test dialog is cancelled, removes any queued messages 123 and 124 from the
 * fragment's handler, so none of them is delivered after it.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$AutoTestHandler$CancelListener implements DialogInterface.OnCancelListener {
    final IRSetModelFragment$AutoTestHandler outer;

    IRSetModelFragment$AutoTestHandler$CancelListener(IRSetModelFragment$AutoTestHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.outer.fragment.handler.removeMessages(124);
        this.outer.fragment.handler.removeMessages(123);
    }
}
