/*
 * Socket registered as TALLETRO_MOVE_MEAUSURE_SOCKET that takes all of its behaviour from
 * TalletroSwitchDevice; its only override, createCards, hands the activity and fragment manager
 * straight to the parent.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

import java.util.List;

/**
 * 移动测量插座
 *
 */
public class TalletroMoveMeasureSocket extends TalletroSwitchDevice {
    public TalletroMoveMeasureSocket(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_MOVE_MEAUSURE_SOCKET);
    }

    public TalletroMoveMeasureSocket(String id) {
        super(id);
    }


    /**
     * Returns exactly what the parent builds, so card changes belong in TalletroSwitchDevice.
     */
    @Override
    public List<Card> createCards(Activity context, FragmentManager manager) {
        return super.createCards(context, manager);
    }


}
