/*
 * Dialog button that turns the air conditioner on, or, while an action is being composed, records
 * an open step instead.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

import com.renbenix.mainaplication.util.TwoStringParamClass;

class ACFragment$OpenClickListener implements DialogInterface.OnClickListener {
    final ACFragment fragment;


    ACFragment$OpenClickListener(final ACFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.fragment.selectAction != null) {
            // Pairs the device's FKEY_OPEN key value with a fixed label, then switches the
            // fragment into selectMode before redrawing.
            this.fragment.selectedItems.add(new TwoStringParamClass(this.fragment.device.getKeyValue("FKEY_OPEN")
                    , "开启"));
            this.fragment.selectMode = true;
            this.fragment.updateView(null);
        } else {
            this.fragment.device.setPower(true);
        }
    }
}
