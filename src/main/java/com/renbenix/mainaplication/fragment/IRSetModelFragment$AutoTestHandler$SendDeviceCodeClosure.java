package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IRSetModelFragment$AutoTestHandler$SendDeviceCodeClosure extends AroundClosure {
    public IRSetModelFragment$AutoTestHandler$SendDeviceCodeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // The array order is handler, device, signal, join point, matching what
        // IRSetModelFragment$AutoTestHandler packs. The boolean result is boxed.
        Object[] args = this.state;
        return Conversions.booleanObject(IRSetModelFragment$AutoTestHandler.sendDeviceCode((IRSetModelFragment$AutoTestHandler) args[0], (IRDevices) args[1], (String) args[2], (JoinPoint) args[3]));
    }
}
