/*
 * Drives a 16 A single-outlet socket through BLRequestUtil in the same way as the 10 A one. open
 * and shutdown send control value 1 or 0 on a background thread and set the inherited opened flag
 * only when the result code is 0. refreshStatus reads the on and lock flags from a refresh reply.
 * Every control attempt ends by scheduling a device status refresh, even when it fails.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public class HY16ASocket extends BLDevice implements ISwitchDevice{

    public HY16ASocket(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN16A_SOCKET);
    }

    public HY16ASocket(String jsonString) {
        super(jsonString);
    }


    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        return new TwoStringParamClass(bean.getSubtitle(), getModelName());
    }

    @Override
    public void changeStatus() {
        if (opened) {
            shutdown();
        } else {
            open();
        }
    }
    
    @Override
    public int refreshStatus(){
        // A non-zero code returns without touching opened or locked. A reply missing any key on
        // the fixed path makes Gson return null, and the chained call throws.
        RequestResult result = requestUtil.refreshDevice(deviceInfo,"sp_refresh_req_t");
        if(result.code==0){
            // Only a status of 1 maps to true; a lock value of 1 likewise sets locked.
            opened = result.data.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject().get("status").getAsInt()==1?true:false;
            locked = result.data.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject().get("timeconf").getAsJsonObject().get("sp_timeconf_t").getAsJsonObject().get("info").getAsJsonObject().get("sp_info_t").getAsJsonObject().get("lock").getAsInt()==1?true:false;

        }
        return result.code;
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlDevice(deviceInfo,1,"sp_control_req_t");
                if(result.code==0)
                    opened = true;
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }

    @Override
    public List<ValueBean> getValueBeans(){
        // Adds on and off entries to BLDevice's list, using the same HONGYAN_10A action codes as
        // the 10 A socket.
        List<ValueBean>valueBeans = super.getValueBeans();
        valueBeans.add(new ValueBean("开", "HONGYAN_10A_ON"));
        valueBeans.add(new ValueBean("关", "HONGYAN_10A_OFF"));
        return valueBeans;
    }

    @Override
    public void shutdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlDevice(deviceInfo,0,"sp_control_req_t");
                if(result.code==0)
                    opened = false;
                // Called whatever the result code, so listeners refresh after failures too.
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }
}
