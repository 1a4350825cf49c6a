/*
 * Applies the quality picked in a dialog to the fragment's camera. onClick looks up the name at
 * index which and builds a join point from the static part prepared in the static initializer. It
 * then hands a CameraFragment$QualityPickListener$SetQualityClosure to
 * TraceAspect.aroundMethodOperate, which leads through the closure to setQuality and then
 * setQulity.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ICamare;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Quality dialog callback. items must be the same list the dialog showed, because which indexes
 * it.
 */
class CameraFragment$QualityPickListener
        implements DialogInterface.OnClickListener {
    /**
     * Set once when the class loads; onClick relies on it being filled, so the initializer has to
     * run first.
     */
    private static JoinPoint.StaticPart setQualityPoint = null;
    final CameraFragment fragment;
    final List items;

    static
    {
        initPointcut();
    }

    CameraFragment$QualityPickListener(CameraFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    private static void initPointcut()
    {

        Factory factory = new Factory("CameraFragment.java", CameraFragment$QualityPickListener.class);
        setQualityPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "setQulity", "com.renbenix.mainaplication.inf.ICamare", "java.lang.String", "arg0", "", "void"), 268);
        return;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // cameraControl is read at click time, so the camera held by the fragment when the item is
        // tapped is the one changed.
        ICamare control = this.fragment.cameraControl;
        // An index outside items throws IndexOutOfBoundsException before the camera is touched.
        String quality = (String)this.items.get(which);
        JoinPoint joinPoint = Factory.makeJP(setQualityPoint, this, control, quality);
        // The outcome comes back to CameraFragment$StatusChangeListener as status 105 or 106.
        TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$QualityPickListener$SetQualityClosure(new Object[]{this, control, quality, joinPoint }).linkClosureAndJoinPoint(4112));
    }

    /**
     * Called only through CameraFragment$QualityPickListener$SetQualityClosure, which unpacks the array built in onClick.
     */
    static final void setQuality(CameraFragment$QualityPickListener listener, ICamare cameraControl, String itemName, JoinPoint joinPoint) {
        cameraControl.setQulity(itemName);
    }
}
