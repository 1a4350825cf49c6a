package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IAirConditionDevice2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the wrapped setAttr call. The casts expect this, device, key, value and join point
 * in that order, as built in ACFragment$1.onSelect.
 */
public class ACFragment$1$SetAttrClosure extends AroundClosure {
    public ACFragment$1$SetAttrClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] paramArgs) {

        final Object[] state = this.state;

        ACFragment$1.invokeSetAttr((ACFragment$1) state[0], (IAirConditionDevice2) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);

        return null;
    }
}
