/*
 * Registers a two-gang wall switch with the BLDevice machinery. It reports two ports and passes
 * refreshStatus through to BLDevice. getStatus and isOpened always return false, and the control
 * methods send no request and change no state.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;

public class HYSwtich2 extends BLDevice implements IMulitiISwitchDevice{

    public HYSwtich2(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN_2_WALLSWITCH);
    }

    public HYSwtich2(String jsonString) {
        super(jsonString);
    }

    @Override
    public int getPortCount() {
        return 2;
    }

    @Override
    public void changeStatus() {

    }

    @Override
    public void close(int index) {

    }

    @Override
    public int refreshStatus(){
       // The result code and any state change come from BLDevice; nothing in this class reads the
       // reply.
       return super.refreshStatus();
    }

    @Override
    public boolean getStatus(int index) {
        return false;
    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public void open() {

    }

    @Override
    public void open(int index) {

    }

    @Override
    public void shutdown() {

    }
}
