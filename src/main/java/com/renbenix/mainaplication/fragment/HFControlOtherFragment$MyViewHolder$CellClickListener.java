/*
 * Click handler for one command cell of the other-remote list, bound to its holder and row
 * position. Without a select listener the click sends the command's name as the IR code to the
 * fragment's device, described by a join point and passed with a SendIRClosure to TraceAspect.
 * With one, the click is a pick: the command's uuid and code go to the listener, which is then
 * told the pick has ended.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class HFControlOtherFragment$MyViewHolder$CellClickListener implements View.OnClickListener {
    final HFControlOtherFragment.MyViewHolder holder;
    final int position;

    HFControlOtherFragment$MyViewHolder$CellClickListener(
            final HFControlOtherFragment.MyViewHolder holder,
            final int position) {
        this.holder = holder;
        this.position = position;
    }

    // Body of the IRDevices.sendIR call that TraceAspect wraps
    static final boolean sendIRWithTrace(
            final HFControlOtherFragment$MyViewHolder$CellClickListener listener,
            final IRDevices iRDevices, String cmd, JoinPoint jpoint)
    {
        // Body the closure runs; the listener and join point are not used in it.
        return iRDevices.sendIR(cmd);
    }


    static {
        // Builds the static join point part on class load, before the first click can need it.
        initJoinPoint();
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoint() {
        final Factory localFactory = new Factory("HFControlOtherFragment.java",
                HFControlOtherFragment$MyViewHolder$CellClickListener.class);
        clickJoinPoint = localFactory.makeSJP("method-call", localFactory.makeMethodSig("601",
                "sendIR", "com.renbenix.mainaplication.inf.IRDevices",
                "java.lang.String", "arg0", "", "boolean"), 177);

    }

    @Override
    public void onClick(final View v) {
        if (this.holder.fragment.selectListener == null) {
            // Logs the command name that is about to be sent.
            LogManager.e(this.holder.fragment.commands.get(this.position).getName());
            JoinPoint point = Factory.makeJP(clickJoinPoint, this,
                    this.holder.fragment.devices, this.holder.fragment.commands.get(this.position).getName());
            // The name sent is the command's getName(), while the select branch passes
            // getCommand(); the boolean result is unboxed and ignored.
            Conversions.booleanValue(TraceAspect
                    .getInstance()
                    .aroundMethodOperate(
                            new HFControlOtherFragment$MyViewHolder$CellClickListener$SendIRClosure(
                                    new Object[]{this,
                                            this.holder.fragment.devices, this.holder.fragment.commands.get(this.position).getName(),
                                            point}).linkClosureAndJoinPoint(4112)));

        } else {
            // onSelect comes before onEnd, so the listener already holds the pick when the
            // selection ends.
            this.holder.fragment.selectListener.onSelect(this.holder.fragment.commands.get(this.position).getUuid(), this.holder.fragment.commands.get(this.position).getCommand());
            this.holder.fragment.selectListener.onEnd();
        }

    }

}
