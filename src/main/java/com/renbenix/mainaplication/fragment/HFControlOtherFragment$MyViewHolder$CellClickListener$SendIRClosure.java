/*
 * Around-closure for the traced IRDevices.sendIR call of a remote's command cell. Its state array
 * is built in CellClickListener.onClick as listener, device, command name and join point.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HFControlOtherFragment$MyViewHolder$CellClickListener$SendIRClosure extends AroundClosure
{
    public HFControlOtherFragment$MyViewHolder$CellClickListener$SendIRClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(
            Object[] args) {
        // The casts must match that array's order; the boolean send result is returned boxed.
        final Object[] state = super.state;
        return Conversions.booleanObject(
                HFControlOtherFragment$MyViewHolder$CellClickListener.sendIRWithTrace(
                        (HFControlOtherFragment$MyViewHolder$CellClickListener) state[0],
                        (IRDevices) state[1],
                        (String) state[2],
                        (JoinPoint) state[3]
                )

        );
    }
}
