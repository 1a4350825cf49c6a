/*
 * Sends an infrared command when the control fragment reports a selection. onSelect treats the key
 * as an index into the owning IRTestFragment's command list and takes that command's name as the
 * code. It then hands devices.sendIR(name) to TraceAspect as around advice through SendIrClosure,
 * and the send result is discarded.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SendIrSelectListener implements IOnSelectActionWithEnd {
    /**
     * Static description of the sendIR call, built once in the static block before any join point
     * is made from it.
     */
    private static JoinPoint.StaticPart sendIrPoint = null;
    final IRTestFragment fragment;

    static {
        initJoinPoints();
    }

    SendIrSelectListener(IRTestFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Makes the actual send; SendIrClosure calls it with the state it captured.
     */
    static final boolean sendIr(SendIrSelectListener listener, IRDevices iRDevices, String str, JoinPoint point) {
        return iRDevices.sendIR(str);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IRTestFragment.java", SendIrSelectListener.class);
        sendIrPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "", "boolean"), 71);
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onSelect(String key, String value) {
        IRDevices devices = fragment.devices;
        // key must be a decimal index into commands: a non-number throws NumberFormatException and
        // an out-of-range index throws IndexOutOfBoundsException.
        DeviceCommandObj command = fragment.commands.get(Integer.valueOf(key));
        String name = command.getName();
        JoinPoint point = Factory.makeJP(sendIrPoint, this, devices, name);

        // sendIR is routed through the trace aspect
        Conversions.booleanValue(TraceAspect.getInstance().aroundMethodOperate(new SendIrClosure(new Object[]{this, devices, name, point}).linkClosureAndJoinPoint(4112)));

    }
}
