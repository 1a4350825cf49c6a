/*
 * Reads the whole device's energy for getCustomCard: state holds the item, the ISwticthEnergy
 * device and the JoinPoint, with no index, and run forwards them to readEnergy.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwticthEnergy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$ReadEnergyClosure extends AroundClosure {
    public MulitySwitchItemApliace$ReadEnergyClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace ajc$this = (MulitySwitchItemApliace) args[0];
        int i = MulitySwitchItemApliace.readEnergy(ajc$this,
                (ISwticthEnergy) args[1],
                (JoinPoint) args[2]);
        // The int is boxed so getCustomCard can unbox traceJoinPoint's result with
        // Conversions.intValue.
        return Conversions.intObject(i);
    }
}
