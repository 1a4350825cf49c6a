/*
 * Wraps the ICurtain stop call as an AspectJ around closure for TraceAspect; run reads the
 * appliance, curtain and join point from the state array and returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurtainApliace$StopClosure extends AroundClosure {
  public CurtainApliace$StopClosure(Object[] args) { super(args); }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CurtainApliace.stopCurtain((CurtainApliace)state[0], (ICurtain)state[1], (JoinPoint)state[2]);
    return null;
  }
}
