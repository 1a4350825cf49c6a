/*
 * Drives a single-outlet socket through BLRequestUtil. open and shutdown send a control value of 1
 * or 0 on a background thread, and refreshStatus reads the on and lock flags back from a refresh
 * reply. Both paths keep the inherited opened and locked fields, which isOpened and changeStatus
 * read. After every control attempt, whether or not it succeeds,
 * CustomBusProvider.scheduleDevicesStatus is called so listeners re-read device state.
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

public class HY10ASocket extends BLDevice implements ISwitchDevice{

    public HY10ASocket(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN10A_SOCKET);
    }

    public HY10ASocket(String jsonString) {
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
        // A non-zero code leaves opened and locked untouched and is returned to the caller. On
        // success both are read from fixed paths in the reply; if a key is missing, Gson returns
        // null and the call chain throws.
        RequestResult result = requestUtil.refreshDevice(deviceInfo,"sp_refresh_req_t");
        if(result.code==0){
            // Only a status of exactly 1 counts as on; 0 or any other value reads as off, and the
            // lock flag below follows the same rule.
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
                // 1 requests on; shutdown sends 0 for off.
                RequestResult result = requestUtil.controlDevice(deviceInfo,1,"sp_control_req_t");
                if(result.code==0)
                    opened = true;
                // Runs even when the code is non-zero, so a failed command still triggers a status
                // refresh.
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }

    @Override
    public List<ValueBean> getValueBeans(){
        // Appends the on (开) and off (关) actions after whatever entries BLDevice supplies;
        // buildParams later pairs the chosen bean's subtitle with the model name.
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
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }
}
