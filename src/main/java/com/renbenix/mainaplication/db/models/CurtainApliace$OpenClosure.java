/*
 * Wraps the ICurtain open call as an AspectJ around closure for TraceAspect; the state array holds
 * the appliance, curtain, boxed float level and join point in that order, and run unboxes the
 * level and returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CurtainApliace$OpenClosure extends AroundClosure {
  public CurtainApliace$OpenClosure(Object[] args) { super(args); }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CurtainApliace.openCurtain(
      (CurtainApliace)state[0], 
      (ICurtain)state[1], 
      Conversions.floatValue(state[2]), 
      (JoinPoint)state[3]);
    return null;
  }
}
