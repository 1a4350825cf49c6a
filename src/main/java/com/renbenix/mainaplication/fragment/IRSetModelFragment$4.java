package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

class IRSetModelFragment$4 implements DialogInterface.OnClickListener {
    final IRSetModelFragment outer;

    IRSetModelFragment$4(IRSetModelFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Message 123 shows the dialog for modelList[currentIndex] and starts the auto test.
        this.outer.handler.sendEmptyMessage(123);
    }
}
