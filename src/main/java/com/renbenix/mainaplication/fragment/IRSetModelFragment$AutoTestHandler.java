/*
 * Runs the automatic model test as a chain of messages posted to fragment.handler. Message 123
 * opens a dialog for the model at fragment.currentIndex and immediately posts 124. Each 124 adds
 * one to the holder's tickCount, updates the tip text and posts itself again one second later. On
 * ticks 1 and 3 it hands the model's signal to TraceAspect's around advice as a
 * SendDeviceCodeClosure. After the eighth tick the dialog closes, currentIndex advances and 123
 * moves on. When the list runs out, pending messages are cleared and the index returns to 0.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Handler;
import android.os.Message;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ModelData;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.DialogInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class IRSetModelFragment$AutoTestHandler extends Handler {
    final IRSetModelFragment fragment;
    /**
     * Static description of the IRDevices.sendIR call, built once when the class loads;
     * Factory.makeJP pairs it with the handler, device and signal for each send.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("IRSetModelFragment.java", IRSetModelFragment$AutoTestHandler.class);
        joinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "", "boolean"), 169);
    }

    static {
        initJoinPoints();
    }

    IRSetModelFragment$AutoTestHandler(IRSetModelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 123:
                // A new Holder per model gives each model its own tickCount for the 124 countdown.
                fragment.waitingHolder = fragment.new Holder();
                fragment.waitingHolder.confirmButton.setOnClickListener(new IRSetModelFragment$AutoTestHandler$ConfirmClickListener(this));
                // An index past the end falls through to the cleanup below, ending the test.
                if (fragment.currentIndex < fragment.modelList.size()) {
                    ModelData data = this.fragment.modelList.get(this.fragment.currentIndex);
                    this.fragment.waitingHolder.bindModel(data);
                    DialogInfo.showCustomDialogOnMainThread(this.fragment.getActivity(), this.fragment.waitingHolder.view, new IRSetModelFragment$AutoTestHandler$CancelListener(this));
                    this.fragment.handler.sendEmptyMessage(124);
                    return;
                }
                // Removing both message types stops any queued countdown, and the reset lets the
                // next run start from the first model.
                this.fragment.handler.removeMessages(124);
                this.fragment.handler.removeMessages(123);
                this.fragment.currentIndex = 0;
                break;
            case 124:
                // With no holder no further 124 is posted, so the countdown stops.
                if (this.fragment.waitingHolder != null) {
                    IRSetModelFragment.Holder holder = this.fragment.waitingHolder;
                    holder.tickCount++;
                    // Example: ticks 1 to 7 show 7 down to 1 seconds left; tick 8 dismisses the
                    // dialog and moves to the next model.
                    if (this.fragment.waitingHolder.tickCount > 7) {
                        DialogInfo.dismissAll();
                        IRSetModelFragment owner = this.fragment;
                        owner.currentIndex++;
                        this.fragment.handler.sendEmptyMessage(123);
                        return;
                    }
                    this.fragment.waitingHolder.tipView.setText("\u6570\u636e\u5df2\u53d1\u9001\n\u5269\u4f59" + (8 - this.fragment.waitingHolder.tickCount) + "\u79d2");
                    // The IR code is sent on the first and third second of the countdown
                    if (this.fragment.waitingHolder.tickCount == 1 || this.fragment.waitingHolder.tickCount == 3) {
                        IRDevices device = (IRDevices) this.fragment.device;
                        String signal = this.fragment.waitingHolder.model.signal;
                        JoinPoint makeJP = Factory.makeJP(joinPoint, this, device, signal);
                        // The closure carries handler, device, signal and join point so the aspect
                        // can reach sendDeviceCode; the boolean result is unboxed and discarded.
                        Conversions.booleanValue(TraceAspect.getInstance().aroundMethodOperate(new IRSetModelFragment$AutoTestHandler$SendDeviceCodeClosure(new Object[]{this, device, signal, makeJP}).linkClosureAndJoinPoint(4112)));
                    }
                    this.fragment.handler.sendEmptyMessageDelayed(124, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closure target; only device and signal are used.
     */
    static final boolean sendDeviceCode(IRSetModelFragment$AutoTestHandler owner, IRDevices device, String signal, JoinPoint point) {
        return device.sendIR(signal);
    }
}
