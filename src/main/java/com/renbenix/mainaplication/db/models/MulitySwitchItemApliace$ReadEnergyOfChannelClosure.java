/*
 * Reads one channel's energy for getCustomCard: state holds the item, the IMulitySwticthEnergy
 * device, the boxed channel index and the JoinPoint, which run passes to readEnergyOfChannel.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitySwticthEnergy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$ReadEnergyOfChannelClosure extends AroundClosure {
    public MulitySwitchItemApliace$ReadEnergyOfChannelClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace ajc$this = (MulitySwitchItemApliace) args[0];
        int i = MulitySwitchItemApliace.readEnergyOfChannel(ajc$this,
                (IMulitySwticthEnergy) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // Boxed as an Integer because run returns Object; getCustomCard unboxes it again, so a
        // reading of 12 comes back as 12.
        return Conversions.intObject(i);
    }
}
