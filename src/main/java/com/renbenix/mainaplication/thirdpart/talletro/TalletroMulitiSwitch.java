/*
 * Tracks on/off state for the endpoints of a multi-way Talletro switch and switches them through
 * the inherited sendStatus. Endpoint reports fill endpointStates, and isOpened, getStatus and
 * changeStatus read it; subclasses change only the port count.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 物联 2路或者多路开关的基类
 * @see com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion3Light
 * @see TalletroPostion2Light
 */
public class TalletroMulitiSwitch extends TalletroDevice implements IMulitiISwitchDevice {
    /**
     * Indexed by the parsed endpoint number itself, so only endpoints 0 to 3 fit; every entry is
     * false until a report sets it.
     */
    boolean[] endpointStates=new boolean[4];
    public TalletroMulitiSwitch(DeviceInfo info, DeviceTypes type) {
        super(info, type);
    }

    public TalletroMulitiSwitch(String mac) {
        super(mac);
    }

    @Override
    public int getPortCount() {
        return 1;
    }

    @Override
    public void updateEndpoint(DeviceEPInfo dep) {
        String value = dep.getEpData();
        String ep = dep.getEp();
        try {
            // A non-numeric endpoint, or one outside 0 to 3, throws here and is only logged,
            // leaving the array unchanged; only the exact payload "1" counts as on.
            int epv = Integer.valueOf(ep);
            endpointStates[epv]=value.equals("1");

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
    }


    @Override
    public void changeStatus() {
        // Decides the toggle from endpoint 0 alone and sends the whole-device command without an
        // offset.
        if (endpointStates[0])
            shutdown();
        else
            open();
    }

    @Override
    public void close(int offset) {
        // 0 opens and 1 closes, as in TalletroSwitchDevice.
        sendStatus(1, offset);
    }

    @Override
    public boolean getStatus(int endpoint) {
        return endpointStates[endpoint];
    }

    @Override
    public boolean isOpened() {
        return endpointStates[0];
    }

    @Override
    public void open() {
        sendStatus(0);
    }

    @Override
    public void open(int offset) {
        sendStatus(0, offset);
    }

    @Override
    public void shutdown() {
        sendStatus(1);
    }
}
