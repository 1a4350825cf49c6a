/*
 * Item-selection callback for FrigeFragment that reads the fragment's package-visible fields. In
 * select mode it only relabels the row and queues a pair of the row subtitle and "name:value".
 * Otherwise it sends setControlItem(name, value) to the fridge, wrapped in a join point so that
 * TraceAspect's around advice runs around the call.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IFrige;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FrigeItemSelectListener implements ControlItemAdapter.IonSelect {
    final FrigeFragment fragment;
    private static JoinPoint.StaticPart setControlItemPart = null;

    static {
        // The static join-point part is built once per class load and reused by every onSelect
        // call.
        initStaticParts();
    }

    FrigeItemSelectListener(FrigeFragment frigeFragment) {
        this.fragment = frigeFragment;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FrigeFragment.java", FrigeItemSelectListener.class);
        setControlItemPart = factory.makeSJP("method-call", factory.makeMethodSig("601", "setControlItem", "com.renbenix.mainaplication.inf.IFrige", "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 70);
    }

    @Override
    public void onSelect(String name, String value, int position) {
        if (this.fragment.selectListener != null) {
            this.fragment.values.get(position).setLabel(value);
            this.fragment.adapter.notifyDataChanged();
            // For name "temp" and value "3" the queued pair is the row's subtitle and "temp:3";
            // nothing is sent to the device in this mode.
            this.fragment.selectedValues.add(new TwoStringParamClass(this.fragment.values.get(position).getSubtitle(), name + ":" + value));
            return;
        }
        // setControlItem runs through the TraceAspect around advice
        IFrige frige = this.fragment.frige;
        JoinPoint joinPoint = Factory.makeJP(setControlItemPart, this, frige, name, value);
        TraceAspect aspectOf = TraceAspect.getInstance();
        // The closure carries listener, device, name, value and join point in that order, matching
        // the indexes FrigeSetControlItemClosure.run reads.
        aspectOf.weaveJoinPoint(new FrigeSetControlItemClosure(new Object[]{this, frige, name, value, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    /**
     * The actual device call, reached only through the closure's run method.
     */
    static final void invokeSetControlItem(FrigeItemSelectListener listener, IFrige frige, String name, String value, JoinPoint joinPoint) {
        frige.setControlItem(name, value);
    }
}
