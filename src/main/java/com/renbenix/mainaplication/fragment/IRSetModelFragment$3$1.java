package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$3$1 implements DialogInterface.OnClickListener {
    final IRSetModelFragment$3 outer;

    IRSetModelFragment$3$1(IRSetModelFragment$3 callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only sets isKnown. No test starts, and the user picks from the list.
        this.outer.outer.isKnown = true;
    }
}
