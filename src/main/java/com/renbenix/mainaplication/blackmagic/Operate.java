/*
 * Runtime method annotation whose record type and expression text TraceAspect reads to log a
 * device operation before the annotated method runs.
 */
package com.renbenix.mainaplication.blackmagic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD}) public @interface Operate {
    int type() default 1;

    String expression() default "unkonw";
}
