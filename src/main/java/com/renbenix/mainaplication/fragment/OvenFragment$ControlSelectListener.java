/*
 * Handles a value picked in the oven control list, in one of two modes. With a selectListener set,
 * the choice is recorded and not sent: the row's label becomes the value, a pair of the row's
 * subtitle and "name:value" is queued in pendingActions, and the view is refreshed. Otherwise a
 * join point for IOven.setAttr is built and a SetAttrClosure, whose run calls setAttr on the oven,
 * is handed to TraceAspect's around advice.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OvenFragment$ControlSelectListener implements ControlItemAdapter.IonSelect {
    /**
     * Static description of the IOven.setAttr call, assigned in the static block; each send pairs
     * it with the listener, oven and both strings.
     */
    private static JoinPoint.StaticPart setAttrJp = null;
    final OvenFragment fragment;

    OvenFragment$ControlSelectListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 将参数写入设备
     * @param propertyName 参数名
     * @param properValue 参数值
     * @param position 参数号
     */
    @Override
    public void onSelect(String propertyName, String properValue, int position) {
        if (this.fragment.selectListener != null) {
            this.fragment.controlValues.get(position).setLabel(properValue);
            // Example: picking 200 for property temp queues the pair (row subtitle, "temp:200").
            this.fragment.pendingActions.add(new TwoStringParamClass(this.fragment.controlValues.get(position).getSubtitle(), propertyName + ":" + properValue));
            this.fragment.updateView(null);
            return;
        }else {
            JoinPoint jp = Factory.makeJP(setAttrJp, this, this.fragment.oven, propertyName, properValue);

            TraceAspect aspectOf = TraceAspect.getInstance();

            // The order must match the indexes SetAttrClosure.run reads: 0 listener, 1 oven, 2
            // name, 3 value, 4 join point.
            Object[] argsArray = { this, fragment.oven, propertyName, properValue, jp };

            aspectOf.aroundMethodOperate(
                    new OvenFragment$ControlSelectListener$SetAttrClosure(argsArray)
                            .linkClosureAndJoinPoint(4112));
        }
    }

    /**
     * Target of the traced call, reached through OvenFragment$ControlSelectListener$SetAttrClosure.
     */
    static final void setAttr(OvenFragment$ControlSelectListener this$1, IOven oven, String typeName, String attrValue, JoinPoint joinPoint) {
        // Closure target; only the oven and the two strings are used.
        oven.setAttr(typeName, attrValue);
    }

    static {
        // Runs once on class load, before any onSelect, so setAttrJp is set whenever makeJP reads
        // it.
        Factory factory =
                new Factory("OvenFragment.java", OvenFragment$ControlSelectListener.class);

        setAttrJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "setAttr",
                        "com.renbenix.mainaplication.inf.IOven",
                        "java.lang.String:java.lang.String",
                        "arg0:arg1",
                        "",
                        "void"), 121);
    }
}
