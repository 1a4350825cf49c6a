/*
 * Dismiss listener for an error dialog: once the dialog closes, by any means, it reports status 1
 * back to the ErrorUpdate the dialog showed.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

import com.renbenix.mainaplication.notify.events.ErrorUpdate;

class OvenFragment$ErrorDismissListener implements DialogInterface.OnDismissListener {
    final OvenFragment fragment;
    /**
     * Kept so the update's statusListener can still be reached after the dialog is gone.
     */
    final ErrorUpdate errorUpdate;

    OvenFragment$ErrorDismissListener(OvenFragment fragment, ErrorUpdate errorUpdate) {
        this.fragment = fragment;
        this.errorUpdate = errorUpdate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports status 1 to the error's listener once the dialog closes.
        this.errorUpdate.statusListener.onStatusChanged(1);
    }
}
