/*
 * Wraps a BroadLink SPMINI plug as a switch device. open and shutdown send a control request with
 * value 1 or 0 through the BLRequestUtil given to the first constructor. Each updates the cached
 * opened flag only when the request returns code 0, and then calls
 * CustomBusProvider.scheduleDevicesStatus. refreshStatus reads the on/off and lock flags from the
 * nested refresh response. changeStatus toggles from the cached flag, so calling refreshStatus
 * first keeps the toggle in step with the plug.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import com.google.gson.JsonObject;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public class BLSPMINI extends BLDevice implements IBLInit,ISwitchDevice {
    /**
     * Set only by the first constructor; an instance built from JSON has it null, so
     * refreshStatus, open and shutdown need the first constructor.
     */
    private BLRequestUtil requestUtil6;
    /**
     * Starts false and changes only after a successful control request or refresh.
     */
    private boolean opened;

    public BLSPMINI(BLDeviceInfo info, BLRequestUtil requestUtil6) {
        super(info, requestUtil6, DeviceTypes.BROADLINKSPMINI);
        this.requestUtil6=requestUtil6;
    }

    public BLSPMINI(String json) {
        super(json);

    }

    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        return new TwoStringParamClass(bean.getSubtitle(),getModelName());
    }

    @Override
    public void changeStatus() {
        // Toggles from the cached state, which can be stale until refreshStatus refreshes it.
        if(opened){
            shutdown();
        }else{
            open();
        }
    }

    @Override
    public int refreshStatus() {
        // Code 0 means success. Any other code leaves opened and locked as they were and is handed
        // back to the caller.
        RequestResult result=requestUtil6.refreshDevice(deviceInfo,"spmini_refresh_req_t");
        JsonObject jsonObject=result.data;
        if(result.code==0){
            // A status of 1 means on, read from response.spmini_refresh_res_t.status.
            opened=jsonObject.get("response").getAsJsonObject().get("spmini_refresh_res_t").getAsJsonObject().get("status").getAsInt()==1;
            // locked comes from the superclass. The lock flag sits under
            // timeconf.spmini_timeconf_t.info.spmini_info_t, and 1 means locked.
            locked=jsonObject.get("response").getAsJsonObject().get("spmini_refresh_res_t").getAsJsonObject().get("timeconf").getAsJsonObject().get("spmini_timeconf_t").getAsJsonObject().get("info").getAsJsonObject().get("spmini_info_t").getAsJsonObject().get("lock").getAsInt()==1;
        }
        return result.code;
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        RequestResult result=requestUtil6.controlDevice(deviceInfo,1,"spmini_control_req_t");
        if(result.code==0){
            opened=true;
        }
        // Runs even when the control request failed, so a status update is scheduled either way.
        CustomBusProvider.scheduleDevicesStatus();
    }

    @Override
    public List<ValueBean> getValueBeans() {
        // Keeps the superclass beans and adds the on and off actions with the BROADLINK_SPMINI_ON
        // and BROADLINK_SPMINI_OFF keys.
        List<ValueBean> list=super.getValueBeans();
        list.add(new ValueBean("打开SPMINI","BROADLINK_SPMINI_ON"));
        list.add(new ValueBean("关闭SPMINI","BROADLINK_SPMINI_OFF"));
        return list;
    }

    @Override
    public void shutdown() {
        RequestResult result=requestUtil6.controlDevice(deviceInfo,0,"spmini_control_req_t");
        if(result.code==0){
            opened=false;
        }
        CustomBusProvider.scheduleDevicesStatus();
    }
}
