/*
 * Click handler for the port-status list that flips the tapped port of a multi-switch device. Each
 * tap first reads the port's state, then closes an open port or opens a closed one. Every one of
 * these device calls is wrapped in a closure and a JoinPoint and passed through
 * TraceAspect.aroundMethodCall. The closures call back into the static helpers at the end of this
 * class.
 */
package com.renbenix.mainaplication.db.models;

import android.view.View;
import android.widget.AdapterView;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class PortClickListener implements AdapterView.OnItemClickListener {
    /**
     * Start as null and are filled by the static initializer when the class loads.
     */
    private static JoinPoint.StaticPart getStatusPart = null;
    private static JoinPoint.StaticPart closePart = null;
    private static JoinPoint.StaticPart openPart = null;
    final DeviceObjs owner;
    final IMulitiISwitchDevice device;

    static {
        initJoinPoints();
    }

    /**
     * Keeps the owning device and the multi-switch view of it, which are usually the same object.
     */
    PortClickListener(DeviceObjs owner, IMulitiISwitchDevice device) {

        this.owner = owner;
        this.device = device;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DeviceObjs.java", PortClickListener.class);
        getStatusPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "boolean"), 381);
        closePart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 382);
        openPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 384);
    }

    /**
     * The list position is used directly as the zero-based port index. The status read, the close
     * and the open each go through TraceAspect, and only one of close or open runs per tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IMulitiISwitchDevice statusDevice = this.device;
        JoinPoint point = Factory.makeJP(getStatusPart, this, statusDevice, Conversions.intObject(position));
        TraceAspect aspect = TraceAspect.aspectOf();
        Object[] args = {this, statusDevice, Conversions.intObject(position), point};
        // The state order must match PortStatusClosure.run, which returns a boxed boolean. True
        // means the port is on, so the tap closes it.
        if (Conversions.booleanValue(aspect.aroundMethodCall(new PortStatusClosure(args).linkClosureAndJoinPoint(4112)))) {
            IMulitiISwitchDevice closeDevice = this.device;
            JoinPoint closePoint = Factory.makeJP(closePart, this, closeDevice, Conversions.intObject(position));
            TraceAspect closeAspect = TraceAspect.aspectOf();
            Object[] closeArgs = {this, closeDevice, Conversions.intObject(position), closePoint};
            closeAspect.aroundMethodCall(new ClosePortClosure(closeArgs).linkClosureAndJoinPoint(4112));
        } else {
            // Reached when the status read returned false: the port is off, so the tap opens it.
            IMulitiISwitchDevice openDevice = this.device;
            JoinPoint openPoint = Factory.makeJP(openPart, this, openDevice, Conversions.intObject(position));
            TraceAspect openAspect = TraceAspect.aspectOf();
            Object[] openArgs = {this, openDevice, Conversions.intObject(position), openPoint};
            openAspect.aroundMethodCall(new OpenPortClosure(openArgs).linkClosureAndJoinPoint(4112));
        }
    }

    /**
     * Target of PortStatusClosure.run.
     */
    static final boolean getPortStatus(PortClickListener listener, IMulitiISwitchDevice device, int position,
            JoinPoint point) {
        return device.getStatus(position);
    }

    /**
     * Target of ClosePortClosure.run.
     */
    static final void closePort(PortClickListener listener, IMulitiISwitchDevice device, int position,
            JoinPoint point) {
        device.close(position);
    }

    /**
     * Target of OpenPortClosure.run.
     */
    static final void openPort(PortClickListener listener, IMulitiISwitchDevice device, int position,
            JoinPoint point) {
        device.open(position);
    }
}
