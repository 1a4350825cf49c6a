/*
 * Dialog button handler that starts the automatic model test by posting message 123 to the
 * fragment's handler, opening the countdown for the model at currentIndex.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$StartTestClickListener implements DialogInterface.OnClickListener {
    final IRSetModelFragment outer;

    IRSetModelFragment$StartTestClickListener(IRSetModelFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.handler.sendEmptyMessage(123);
    }
}
