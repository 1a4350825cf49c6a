package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IAirConditionDevice2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the wrapped setAttr call. The casts expect this, device, key, value and join point
 * in that order, as built in ACFragment$ControlSelectListener.onSelect.
 */
public class ACFragment$ControlSelectListener$SetAttrClosure extends AroundClosure {
    public ACFragment$ControlSelectListener$SetAttrClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] paramArgs) {

        final Object[] state = this.state;

        ACFragment$ControlSelectListener.invokeSetAttr((ACFragment$ControlSelectListener) state[0], (IAirConditionDevice2) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);

        return null;
    }
}
