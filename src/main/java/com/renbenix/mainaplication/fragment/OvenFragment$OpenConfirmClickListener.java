/*
 * Handles confirmation of the oven's open prompt in two modes. With a select listener set, it
 * queues the oven's own FKEY_OPEN key code with a display label and redraws. Otherwise it passes
 * OpenClosure to TraceAspect's around advice, which runs the static open method and so IOven.open.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the open prompt.
 */
class OvenFragment$OpenConfirmClickListener implements android.view.View.OnClickListener {
    final OvenFragment fragment;

    OvenFragment$OpenConfirmClickListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectListener != null) {
            // The key code comes from this oven's getKeyCode, so the queued pair holds that oven's
            // code for FKEY_OPEN, not the raw name.
            fragment.pendingActions.add(new TwoStringParamClass(fragment.oven.getKeyCode("FKEY_OPEN"), "开启"));
            // Marks the open as queued, so updateView does not show the prompt again before Done.
            fragment.openRequested = true;
            fragment.updateView(null);
        }else {
            // Otherwise the oven opens at once through TraceAspect.
            JoinPoint jp = Factory.makeJP(openJp, this, fragment.oven);

            TraceAspect aspectOf = TraceAspect.getInstance();

            // The order must match the casts in OpenClosure.run: listener, oven, join point.
            Object[] argsArray = { this, fragment.oven, jp };

            aspectOf.aroundMethodOperate(
                    new OvenFragment$OpenConfirmClickListener$OpenClosure(argsArray)
                            .linkClosureAndJoinPoint(4112));
        }
        // Closes the prompt in both modes.
        DialogInfo.dismissAll();
    }

    /**
     * Only the oven is used here; the listener and join point are the closure's state passed
     * through.
     */
    static final void open(OvenFragment$OpenConfirmClickListener this$1, IOven oven, JoinPoint joinPoint) {
        oven.open();
    }

    /**
     * Set once by the static block at class load, before any click can build a join point from it.
     */
    private static JoinPoint.StaticPart openJp = null;


    static {
        Factory factory =
                new Factory("OvenFragment.java", OvenFragment$OpenConfirmClickListener.class);

        // Describes the call to IOven.open, with no parameters and a void return, for the join
        // point handed to TraceAspect.
        openJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "open",
                        "com.renbenix.mainaplication.inf.IOven",
                        "",
                        "",
                        "",
                        "void"), 293);
    }
}
