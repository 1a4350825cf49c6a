/*
 * Toggles the light's power when the close button is clicked. onClick reads the device from the
 * owning LightControllerFragment and wraps its changeStatus call in a ToggleDeviceClosure, which
 * it hands to TraceAspect as around advice. The join point comes from a static description built
 * when the class loads.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ToggleClickListener implements View.OnClickListener {
    final LightControllerFragment fragment;
    private static JoinPoint.StaticPart toggleDevicePoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LightControllerFragment.java", ToggleClickListener.class);
        toggleDevicePoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.IHightLightDevice", "", "", "", "void"), 149);
    }

    ToggleClickListener(LightControllerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Makes the changeStatus call itself; ToggleDeviceClosure invokes it with the state it
     * captured.
     */
    static final void toggleDevice(ToggleClickListener listener, IHightLightDevice device, JoinPoint point) {
        device.changeStatus();
    }

    @Override
    public void onClick(View v) {
        // The device is read again on each click, so the fragment's current lightDevice is used.
        IHightLightDevice device = fragment.lightDevice;
        JoinPoint point = Factory.makeJP(toggleDevicePoint, this, device);

        // changeStatus is routed through the trace aspect
        TraceAspect.getInstance().aroundMethodOperate(new ToggleDeviceClosure(new Object[]{this, device, point}).linkClosureAndJoinPoint(4112));
    }
}
