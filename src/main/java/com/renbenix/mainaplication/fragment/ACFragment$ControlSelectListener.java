/*
 * Handles a choice in the air-conditioner's control list. When the fragment has a selectAction,
 * the choice is only recorded: the row's label takes the value and a pair of the row's subtitle
 * and key:value joins selectedItems. Otherwise the attribute goes to the device through setAttr,
 * described as an AspectJ method-call join point and handed to TraceAspect with a SetAttrClosure
 * whose run performs the real call.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ACFragment$ControlSelectListener implements ControlItemAdapter.IonSelect {
    static {
        // Builds the static join point part once, on class load, before any onSelect can use it.
        initJoinPoints();
    }

    final ACFragment fragment;


    ACFragment$ControlSelectListener(final ACFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(final String key, final String value, final int position) {
        if (this.fragment.selectAction != null) {
            this.fragment.controlItems
                    .get(position).setLabel(value);
            // The second half joins key and value, e.g. key mode and value cool give mode:cool.
            this.fragment.selectedItems.add(new TwoStringParamClass(
                    this.fragment.controlItems
                            .get(position).getSubtitle(), key + ":"
                    + value));
            this.fragment.updateView(null);
        } else {

            IAirConditionDevice2 device = this.fragment.device;
            JoinPoint joinPoint = Factory.makeJP(setAttrJoinPoint, this, device,
                    key, value);
            // The array order must match SetAttrClosure's casts: this, device, key, value, join
            // point.
            TraceAspect.getInstance().aroundMethodOperate(new ACFragment$ControlSelectListener$SetAttrClosure(new Object[]{this, device, key, value, joinPoint}).linkClosureAndJoinPoint(4112));
        }
    }

    private static JoinPoint.StaticPart setAttrJoinPoint;

    private static void initJoinPoints() {
        final Factory localFactory = new Factory("ACFragment.java", (Class<?>) ACFragment$ControlSelectListener.class);
        setAttrJoinPoint = localFactory.makeSJP("method-call", localFactory.makeMethodSig("601", "setAttr", "com.renbenix.mainaplication.inf.IAirConditionDevice2", "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 91);
    }


    /**
     * Body the closure runs; the listener and join point are not used in it.
     */
    static final void invokeSetAttr(final ACFragment$ControlSelectListener this$0, final IAirConditionDevice2 device, final String arg0, final String arg1, final JoinPoint joinPoint) {
        device.setAttr(arg0, arg1);
    }
}
