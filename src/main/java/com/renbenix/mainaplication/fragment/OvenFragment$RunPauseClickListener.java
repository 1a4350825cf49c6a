/*
 * Toggles the oven between running and paused from a single button. In select mode (selectListener
 * set), it queues the key code for FKEY_PAUSE or FKEY_RUN with a label in pendingActions, flips
 * the fragment's running flag itself and refreshes the view. Otherwise it builds a join point for
 * IOven.pause or run and gives a PauseClosure or RunClosure to TraceAspect's around advice. That
 * path leaves running and the view untouched. The static block builds both join-point descriptions
 * at class load, before any click.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OvenFragment$RunPauseClickListener implements android.view.View.OnClickListener {
    final OvenFragment fragment;

    OvenFragment$RunPauseClickListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Recording mode consults the fragment's flag instead, because queued commands never reach
        // the device.
        if (fragment.isRunning()) {
            if (fragment.selectListener != null) {
                // The queued first value is the oven's key code for the name, not the FKEY name
                // itself, paired with a display label.
                fragment.pendingActions.add(new TwoStringParamClass(fragment.oven.getKeyCode("FKEY_PAUSE"), "暂停"));
                fragment.running = false;
                fragment.updateView(null);
            }else {
                JoinPoint jp = Factory.makeJP(pauseJp, this, fragment.oven);

                TraceAspect aspectOf = TraceAspect.getInstance();

                // The indexes must match PauseClosure.run: 0 listener, 1 oven, 2 join point.
                Object[] argsArray = { this, fragment.oven, jp };

                aspectOf.aroundMethodOperate(
                        new OvenFragment$RunPauseClickListener$PauseClosure(argsArray)
                                .linkClosureAndJoinPoint(4112));
            }
        }else {
            if (fragment.selectListener != null) {
                fragment.pendingActions.add(new TwoStringParamClass(fragment.oven.getKeyCode("FKEY_RUN"), "启动"));
                fragment.running = true;
                fragment.updateView(null);
            }else {
                JoinPoint jp = Factory.makeJP(runJp, this, fragment.oven);

                TraceAspect aspectOf = TraceAspect.getInstance();

                // Same layout as the pause branch, read by RunClosure.run.
                Object[] argsArray = { this, fragment.oven, jp };

                aspectOf.aroundMethodOperate(
                        new OvenFragment$RunPauseClickListener$RunClosure(argsArray)
                                .linkClosureAndJoinPoint(4112));
            }
        }
    }

    /**
     * Closure targets; only the oven is used.
     */
    static final void pause(OvenFragment$RunPauseClickListener this$1, IOven oven, JoinPoint joinPoint) {
        oven.pause();
    }

    static final void run(OvenFragment$RunPauseClickListener this$1, IOven oven, JoinPoint joinPoint) {
        oven.run();
    }

    /**
     * These are declared after the methods but assigned in the static block below, which runs
     * before any onClick can read them.
     */
    private static JoinPoint.StaticPart pauseJp = null;
    private static JoinPoint.StaticPart runJp = null;

    static {
        Factory factory =
                new Factory("OvenFragment.java", OvenFragment$RunPauseClickListener.class);

        pauseJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "pause",
                        "com.renbenix.mainaplication.inf.IOven",
                        "",
                        "",
                        "",
                        "void"), 140);

        runJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "run",
                        "com.renbenix.mainaplication.inf.IOven",
                        "",
                        "",
                        "",
                        "void"), 148);
    }
}
