package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$3$2 implements DialogInterface.OnClickListener {
    final IRSetModelFragment$3 outer;

    IRSetModelFragment$3$2(IRSetModelFragment$3 callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records that the model is not known, then asks to start the automatic test of all
        // models.
        this.outer.outer.isKnown = false;
        this.outer.outer.showStartNotice();
    }
}
