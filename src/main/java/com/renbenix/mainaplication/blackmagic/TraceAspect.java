/*
 * Records device operations: around every method carrying Operate, the advice builds a text from
 * the annotation's expression and the call's arguments, stores it through AllRecordDB against the
 * target DeviceObjs, then runs the method. The single aspect object is made in a static block, and
 * aspectOf hands it to woven code, which reaches the advice through aroundMethodOperate or one of
 * four forwarding methods. A second around advice only logs and proceeds for private methods of
 * the socket thread class named in its pointcut.
 */
package com.renbenix.mainaplication.blackmagic;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class TraceAspect {

    public static TraceAspect INSTANCE = null;

    // Matches a "#(textIfTrue|textIfFalse)" placeholder in an Operate expression.
    private final Pattern placeholderPattern = Pattern.compile("#\\((.*)\\|(.*)\\)");
    /**
     * Holds what createInstance threw, so getInstance can report the cause inside
     * NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void createInstance() {
        INSTANCE = new TraceAspect();
    }

    /**
     * Throws instead of returning null when the static block failed to build the aspect.
     */
    public static TraceAspect getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.renbenix.mainaplication.blackmagic.TraceAspect", initError);
        } else {
            return INSTANCE;
        }
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public static TraceAspect aspectOf() {
        return getInstance();
    }

    @Pointcut(value = "execution(private * cc.talletro.ihome.wan.sdk.CustomClientSocketThread.*(..))")
    public void onOriboLog() {
        LogManager.e("onOriboLog");
    }

    /**
     * Logs, then runs the intercepted private method unchanged, passing back its result or
     * exception.
     */
    @Around(value = "onOriboLog()")
    public Object aroundOnOriboLog(final ProceedingJoinPoint joinPoint) throws Throwable {
        LogManager.e("onLog");
        return joinPoint.proceed();
    }

    @Pointcut(value = "@annotation(Operate)")
    public void methodOperate() {

    }

    @Around(value = "methodOperate()")
    public Object aroundMethodOperate(final ProceedingJoinPoint joinPoint) {
        LogManager.i("hanppened");
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Object target = joinPoint.getTarget();
        Operate annotation = signature.getMethod().getAnnotation(Operate.class);
        // Recording needs an annotation, a positive type and a DeviceObjs target; a type of 0
        // skips both the record and the log in the else branch.
        if (annotation != null && annotation.type() > 0 && target instanceof DeviceObjs) {
            DeviceObjs d = (DeviceObjs) target;
            String e = annotation.expression();
            if (e.contains("#")) {
                Object[] args = joinPoint.getArgs();
                Matcher matcher = getPlaceholderPattern(this).matcher(e);

                // When the expression holds a "#(a|b)" placeholder, the first argument picks one
                // of its two texts; otherwise each bare "#" is filled in turn.
                if (matcher != null && matcher.find()) {
                    String placeholder = matcher.group();
                    String v = null;

                    if (args[0] instanceof Boolean) {
                        boolean b = (boolean) args[0];
                        // Example: expression "light #(on|off)" with argument true gives "light
                        // on", and false gives "light off".
                        v = b ? matcher.group(1) : matcher.group(2);
                    } else if (args[0] instanceof Integer) {
                        int lv = (int) args[0];
                        // groupCount is 2, so argument 0 picks the first text and 1 the second;
                        // any other integer leaves v null.
                        if (lv < matcher.groupCount()) {
                            v = matcher.group(lv + 1);
                        }
                    }
                    e = e.replace(placeholder, v);
                } else {
                    //default replace it!
                    for (Object o : args) {
                        // Each argument replaces the leftmost remaining "#", so "set # to #" with
                        // arguments "fan" and 3 becomes "set fan to 3"; quoteReplacement keeps "$"
                        // and "\" in argument text literal.
                        e = e.replaceFirst("#", Matcher.quoteReplacement(String.valueOf(o)));
                    }
                }
            }

            if (annotation.type() > 0) {
                // The record is written before the method is called, so it exists even if the
                // method then throws.
                AllRecordDB.getInstance().insertRecord(d, e, annotation.type());
                LogManager.e("saved: " + e);
            }
        } else if (annotation.type() != 0) {
            if (target == null)
                LogManager.e("  unkown class || operate == null || target == null");
            else
                LogManager.e(target.toString() + "  unkown class || operate == null");
        }
        // The woven callers do not handle Throwable, so a checked one from the call is wrapped.
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    // The names the woven callers use for the same advice.
    public Object traceJoinPoint(ProceedingJoinPoint joinPoint) {
        return aroundMethodOperate(joinPoint);
    }

    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) {
        return aroundMethodOperate(joinPoint);
    }

    public Object aroundMethodCall(ProceedingJoinPoint joinPoint) {
        return aroundMethodOperate(joinPoint);
    }

    public Object traceCall(ProceedingJoinPoint joinPoint) {
        return aroundMethodOperate(joinPoint);
    }

    /**
     * Static accessor the advice uses to reach an aspect object's compiled pattern.
     */
    public static Pattern getPlaceholderPattern(TraceAspect aspect) {
        return aspect.placeholderPattern;
    }
}
