/*
 * Wraps the ICurtain isOpened call as an AspectJ around closure for TraceAspect; the state array
 * holds the appliance, the curtain and the join point, and run boxes the boolean result.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ICurtain;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CurtainApliace$IsOpenedClosure extends AroundClosure {
  public CurtainApliace$IsOpenedClosure(Object[] args) { super(args); }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    return Conversions.booleanObject(CurtainApliace
      .isCurtainOpened((CurtainApliace)state[0], (ICurtain)state[1], (JoinPoint)state[2]));
  }
}
