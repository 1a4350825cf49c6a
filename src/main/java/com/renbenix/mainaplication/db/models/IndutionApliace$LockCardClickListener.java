/*
 * Handles clicks on the lock switch card. When the owning appliance is connected, it reads the
 * sensor's lock state, writes back the opposite value and sets the card's checked state to that
 * new value. Both sensor calls go through TraceAspect.aroundMethodOperate. Each call passes a
 * closure that holds the arguments and a join point built from the static parts that the class
 * initializer sets up, so initJoinPoints has to run before any click.
 */
package com.renbenix.mainaplication.db.models;

import android.view.View;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.view.CustomSwitchCard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class IndutionApliace$LockCardClickListener implements View.OnClickListener {

	final IndutionApliace owner;
	final CustomSwitchCard card;

	@Override
	public void onClick(View view) {
		LogManager.e("onClick");
        // A click while disconnected does nothing: no sensor call is made and the card keeps its
        // current checked state.
        if (owner.isConnect()) {
        	ISensorDevices sensor = (ISensorDevices) owner.owerDevice;
        	JoinPoint isLockedJoinPoint = Factory.makeJP(isLockedPoint,this,sensor);
        	TraceAspect aspect = TraceAspect.getInstance();
        	Object []args = new Object[]{this,sensor,isLockedJoinPoint};
        	// The negation makes this the target state. For example, a sensor that reports locked
        	// gives locked == false, so the sensor is unlocked and the card is unchecked.
        	final boolean locked = !Conversions.booleanValue(aspect.aroundMethodOperate(new IndutionApliace$LockCardClickListener$ReadLockStateClosure(args).linkClosureAndJoinPoint(4112)));

        	ISensorDevices target = (ISensorDevices) owner.owerDevice;
        	JoinPoint setLockedJoinPoint = Factory.makeJP(setLockedPoint,this,target,Conversions.booleanObject(locked));
        	TraceAspect setAspect = TraceAspect.getInstance();
        	Object []args2 = new Object[]{this,target,Conversions.booleanObject(locked),setLockedJoinPoint};
        	// State indexes must match IndutionApliace$LockCardClickListener$SetLockStateClosure: listener, sensor, boxed
        	// flag, join point.
        	setAspect.aroundMethodOperate(new IndutionApliace$LockCardClickListener$SetLockStateClosure(args2).linkClosureAndJoinPoint(4112));
        	// The card shows the value that was requested, not a fresh read from the sensor.
        	card.setChecked(locked);
        }
	}
    
    /** aspectj **/
    private static JoinPoint.StaticPart isLockedPoint;
    private static JoinPoint.StaticPart setLockedPoint;	

	/**
	 * Builds one call description for isLocked (no parameters, boolean result) and one for
	 * setLocked (one boolean parameter, void result), both against ISensorDevices.
	 */
	private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("IndutionApliace.java",
        		IndutionApliace$LockCardClickListener.class);
        
        isLockedPoint = joinPointFactory.makeSJP("method-call", joinPointFactory
        		.makeMethodSig("601",
                        "isLocked",
                        "com.renbenix.mainaplication.inf.ISensorDevices",
                        "",
                        "", "",
                        "boolean"), 114);
        
        setLockedPoint = joinPointFactory.makeSJP("method-call", joinPointFactory
        		.makeMethodSig("601",
                        "setLocked",
                        "com.renbenix.mainaplication.inf.ISensorDevices",
                        "boolean",
                        "arg0", "",
                        "void"), 115);
    }
    
    static {
        initJoinPoints();
    }

    /**
     * Target of the set-lock closure; it forwards the flag straight to the sensor.
     */
    static final void setLockState(IndutionApliace$LockCardClickListener outerInstance,ISensorDevices sensor,boolean locked,JoinPoint joinPoint) {
        sensor.setLocked(locked);
    }

    static final boolean readLockState(IndutionApliace$LockCardClickListener outerInstance,ISensorDevices sensor,JoinPoint joinPoint) {
        return sensor.isLocked();
    }
    
    IndutionApliace$LockCardClickListener(IndutionApliace owner,
            CustomSwitchCard card)
    {
        this.owner = owner;
        this.card = card;
    }
}
