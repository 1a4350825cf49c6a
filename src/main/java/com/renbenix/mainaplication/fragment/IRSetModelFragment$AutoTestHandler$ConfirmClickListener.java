/*
 * Confirm button of the auto-test: drops the same two queued handler messages as cancelling, then
 * selects the model of the waiting holder by its id as a string.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

class IRSetModelFragment$AutoTestHandler$ConfirmClickListener implements View.OnClickListener {
    final IRSetModelFragment$AutoTestHandler outer;

    IRSetModelFragment$AutoTestHandler$ConfirmClickListener(IRSetModelFragment$AutoTestHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onClick(View v) {
        // Removing first keeps a queued message from acting after the model has been chosen.
        this.outer.fragment.handler.removeMessages(124);
        this.outer.fragment.handler.removeMessages(123);
        this.outer.fragment.selectModel(String.valueOf(this.outer.fragment.waitingHolder.model.id));
    }
}
