/*
 * Keeps the state captured in its constructor and, when the advice proceeds, forwards it to
 * FrigeItemSelectListener.invokeSetControlItem.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IFrige;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that performs the traced setControlItem call.
 */
public class FrigeSetControlItemClosure extends AroundClosure {
    public FrigeSetControlItemClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] values = this.state;
        // The args passed to run are ignored; the five captured values are cast back in the order
        // onSelect stored them, and null is returned because the call is void.
        FrigeItemSelectListener.invokeSetControlItem((FrigeItemSelectListener) values[0], (IFrige) values[1], (String) values[2], (String) values[3], (JoinPoint) values[4]);
        return null;
    }
}
