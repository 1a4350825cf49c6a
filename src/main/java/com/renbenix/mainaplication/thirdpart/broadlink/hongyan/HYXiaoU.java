/*
 * Controls a four-channel socket by sending fixed command strings through
 * BLRequestUtil2.passthrough, rather than the JSON control calls the other devices use. Each reply
 * is JSON, and parseResultCode extracts its code field. On code 0 the methods update channelStates
 * and the allOn flag and schedule a device status refresh; on failure they leave state as it was.
 * refreshStatus reads the channel bits from the returned data and falls back to BLDevice's refresh
 * when the passthrough fails. All calls run on the caller's thread.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.BLRequestUtil2;

public class HYXiaoU extends BLDevice implements IMulitiISwitchDevice {

    private final int channelCount = 4;
    /**
     * One entry per channel, indexed 0 to 3 to match openChannelCommands and closeChannelCommands.
     */
    private final boolean[] channelStates = new boolean[channelCount];
    /**
     * Despite the name, this is true whenever at least one channel is on after refresh, close or
     * open(index). changeStatus toggles on it.
     */
    private boolean allOn;

    String headerCode = "5a5aa5a5";
    String openAllCommand = "A5A55A5AD0C002000300000F0F";

    String closeAllCommand = "A5A55A5AC1C002000300000F00";

    String queryCommand ="A5A55A5AAEC001000000";

    String[] openChannelCommands = new String[]{
            "A5A55A5AB4C002000300000101",
            "A5A55A5AB6C002000300000202",
            "A5A55A5ABAC002000300000404",
            "A5A55A5AC2C002000300000808"
    };
    String[] closeChannelCommands = new String[]{
            "A5A55A5AB3C002000300000100",
            "A5A55A5AB4C002000300000200",
            "A5A55A5AB6C002000300000400",
            "A5A55A5ABAC002000300000800"
    };



    /**
     * Set only by the info constructor; the JSON-string constructor leaves it null.
     */
    BLRequestUtil2 requestUtil7 = null;




    public HYXiaoU(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN_XIAOYOU);
        requestUtil7 = BLRequestUtil2.getInstance(MyApplication.context);
        // Registers the device with the second request util before any passthrough. refreshStatus
        // repeats this on code -103.
        requestUtil7.buildAddDeviceJson(info);

    }

    public HYXiaoU(String jsonString) {
        super(jsonString);
    }

    /**
     * Any non-zero code is logged with the full reply and returned. A reply that is not a JSON
     * object with a code field throws out of this method.
     */
    private int parseResultCode(String result) {
        int ret = 0;

        ret = new JsonParser().parse(result).getAsJsonObject().get("code").getAsInt();

        if (ret != 0) {
            LogManager.e("fail |" + result);
        }

        return ret;
    }


    @Override
    public int getPortCount() {
        return channelCount;
    }

    @Override
    public void changeStatus() {
        if (allOn) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public void close(final int index) {
        // Only the upper bound is checked, so a negative index throws
        // ArrayIndexOutOfBoundsException. A failed reply changes nothing and sends no
        // notification.
        if (index < channelCount) {
                    if (parseResultCode(requestUtil7.passthrough(deviceInfo,closeChannelCommands[index])) == 0) {
                        channelStates[index] = false;
                        // Recomputed from all four channels, so closing the last lit channel
                        // clears it. For example, if channel 0 is closed and the states become
                        // {false,true,false,false}, it stays true.
                        allOn = channelStates[0] || channelStates[1] || channelStates[2] || channelStates[3];
                        CustomBusProvider.scheduleDevicesStatus();
                    }
        }
    }


    @Override
    public int refreshStatus() {
        // Stays 0 on success. On failure it becomes BLDevice's refresh result, so the passthrough
        // code itself is never returned.
        int result = 0;
        String str = requestUtil7.passthrough(deviceInfo,queryCommand);
        LogManager.e(str);
        int code = parseResultCode(str);
        if (0 == code) {
            // byte 12 of the returned data holds one state bit per channel
            int state = Integer.valueOf(NetDataTypeTransform.intStringToByte(new JsonParser().parse(str).getAsJsonObject().get("data").getAsString())[12]);
            boolean allOn = false;
            for (int i = 0; i < channelCount; i++) {
                // Bit i maps to channel i. For example, a state of 5 (binary 0101) turns channels
                // 0 and 2 on and 1 and 3 off, which makes allOn true.
                channelStates[i] = ((state >> i) & 0x1) == 1;
                allOn = channelStates[i] ? true : allOn;
            }

            // A notification goes out only when allOn flips. A change in which channels are on,
            // while at least one stays on, is not announced.
            if (allOn != this.allOn) {
                this.allOn = allOn;
                CustomBusProvider.scheduleDevicesStatus();
            }

        } else {
            // Code -103 re-registers the device, just as the constructor does, before falling back
            // to BLDevice's refresh.
            if (-103 == code){
                requestUtil7.buildAddDeviceJson(deviceInfo);
            }
            result = super.refreshStatus();
        }
        return result;
    }

    @Override
    public boolean getStatus(int index) {
        return channelStates[index];
    }

    @Override
    public boolean isOpened() {
        return allOn;
    }

    @Override
    public void open() {
                String result = requestUtil7.passthrough(deviceInfo,openAllCommand);
                // On success every channel is marked on without querying the device. On failure
                // the reply is logged a second time, because parseResultCode has already logged
                // it.
                if (0 == parseResultCode(result)) {
                    allOn = true;
                    for (int i = 0; i < channelStates.length; i++) {
                        channelStates[i] = true;
                    }
                    CustomBusProvider.scheduleDevicesStatus();
                } else {
                    LogManager.e("fail |" + result);
                }
    }

    @Override
    public void open(final int index) {
        if (index < channelCount) {
                    if (parseResultCode(requestUtil7.passthrough(deviceInfo,openChannelCommands[index])) == 0) {
                        channelStates[index] = true;
                        // Opening any single channel is enough to set allOn; the other channels
                        // keep their cached states.
                        allOn = true;
                        CustomBusProvider.scheduleDevicesStatus();
                    }

        }
    }

    @Override
    public void shutdown() {
                String result = requestUtil7.passthrough(deviceInfo,closeAllCommand);
                // Mirrors open: success clears every channel and allOn without querying the
                // device.
                if (0 == parseResultCode(result)) {
                    allOn = false;
                    for (int i = 0; i < channelStates.length; i++) {
                        channelStates[i] = false;
                    }
                    CustomBusProvider.scheduleDevicesStatus();
                } else {
                    LogManager.e("fail |" + result);
                }
    }
}
