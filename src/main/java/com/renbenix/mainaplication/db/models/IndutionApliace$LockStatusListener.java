/*
 * Reports the lock state of the owning appliance's sensor to a status-update caller. isUpdated
 * returns false while the appliance is disconnected. Otherwise it returns isLocked, routed through
 * TraceAspect with a closure and a join point built from the static part that the class
 * initializer sets up.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class IndutionApliace$LockStatusListener implements IOnStatusUpdated {

	final IndutionApliace owner;
    @Override
    public boolean isUpdated() {
    	// A disconnected device reports false, the same as an unlocked one, so callers can't tell
    	// the two cases apart.
    	if (!owner.isConnect()) {
    		return false;
    	}
    	ISensorDevices sensor = (ISensorDevices) owner.owerDevice;
    	JoinPoint isLockedJoinPoint = Factory.makeJP(isLockedPoint, this, sensor);
    	TraceAspect aspect = TraceAspect.getInstance();
    	// The state array order must match the indexes IndutionApliace$LockStatusListener$ReadLockStateClosure casts:
    	// listener, sensor, join point.
    	return Conversions.booleanValue(aspect.aroundMethodOperate
        		(new IndutionApliace$LockStatusListener$ReadLockStateClosure(new Object[]{this,
        		sensor, isLockedJoinPoint}).linkClosureAndJoinPoint(4112)));
    }
    
    /** aspectj **/
    private static JoinPoint.StaticPart isLockedPoint;
    
    /**
     * Builds the single isLocked call description used for every join point this listener creates.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("IndutionApliace.java",
        		IndutionApliace$LockStatusListener.class);
        
        isLockedPoint = joinPointFactory.makeSJP("method-call", joinPointFactory
        		.makeMethodSig("601",
                        "isLocked",
                        "com.renbenix.mainaplication.inf.ISensorDevices",
                        "",
                        "", "",
                        "boolean"), 125);
    }
    
    static {
        initJoinPoints();
    }

    /**
     * Target of the read closure; it returns the sensor's own isLocked result unchanged.
     */
    static final boolean readLockState(IndutionApliace$LockStatusListener outerInstance,ISensorDevices sensor,JoinPoint joinPoint) {
                return sensor.isLocked();
            }
    
    IndutionApliace$LockStatusListener(IndutionApliace owner){
        this.owner = owner;
    }
    
}
