/*
 * Controls a multi-outlet strip by building JSON control commands, sending them with
 * requestUtil.sendCommand, and copying the per-outlet status array from the reply into
 * channelStates. refreshStatus fills the same array from a refresh request, and getStatus,
 * isOpened and changeStatus read it, so the cache changes only when a reply with code 0 parses.
 * open and shutdown reuse the indexed methods with index 4. Every control call, including failed
 * ones, ends by scheduling a device status refresh. Unlike the single sockets, these calls run on
 * the caller's thread.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.google.gson.JsonArray;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HYMulitySocket extends BLDevice implements IMulitiISwitchDevice{
    /**
     * Five slots although getPortCount reports four. The reply array is copied slot by slot from
     * index 0, and isOpened looks only at the first four slots.
     */
    private boolean[] channelStates={false,false,false,false,false};

    public HYMulitySocket(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN_MULITY_SOCKET);
    }

    public HYMulitySocket(String jsonString) {
        super(jsonString);
    }


    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        return new TwoStringParamClass(bean.getSubtitle(), getModelName());
    }


    @Override
    public int getPortCount() {
        return 4;
    }

    @Override
    public void changeStatus() {
        // The toggle depends on isOpened, which is true while any channel is on.
        if (isOpened()) {
            shutdown();
        } else {
            open();
        }
    }


    @Override
    public void close(int index) {
        RequestResult result = null;

        // Builds {"command":"control","socket_control_req_t":{"index":index,"status":0}}; shutdown
        // calls this as close(4), so it sends index 4. A JSONException is only printed, and the
        // partly built object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command","control");
            JSONObject socketRefreshReq= new JSONObject();
            socketRefreshReq.put("index",index);
            socketRefreshReq.put("status",0);
            jsonObject.put("socket_control_req_t",socketRefreshReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        result = requestUtil.sendCommand(deviceInfo,jsonObject.toString());
        if(result.code==0){

            try{
                // The reply is read under socket_refresh_res_t. A missing key, or an array longer
                // than five entries, throws and is logged here; any slots copied before the
                // exception keep their new values.
                JsonArray array = result.data.get("response").getAsJsonObject().get("socket_refresh_res_t").getAsJsonObject().get("status").getAsJsonArray();
                for(int i=0;i<array.size();i++)
                {
                    channelStates[i]=array.get(i).getAsInt()==1?true:false;
                }
            }catch (Exception e){
                LogManager.printStackTrace(e);
            }
        }
        CustomBusProvider.scheduleDevicesStatus();
    }

    @Override
    public int refreshStatus(){
        // Unlike open and close, this method does not catch a malformed reply, so the exception
        // reaches the caller. A non-zero code returns without touching channelStates.
        RequestResult result = requestUtil.refreshDevice(deviceInfo,"socket_refresh_req_t");
        if(result.code==0){
            JsonArray array = result.data.get("response").getAsJsonObject().get("socket_refresh_res_t").getAsJsonObject().get("status").getAsJsonArray();
            for(int i=0;i<array.size();i++)
            {
                channelStates[i]=array.get(i).getAsInt()==1?true:false;
            }

        }
        return result.code;
    }

    @Override
    public boolean getStatus(int index) {
        // No bounds check: indexes 0 to 4 are accepted, and anything else throws
        // ArrayIndexOutOfBoundsException.
        return channelStates[index];
    }

    @Override
    public boolean isOpened() {
        // The strip counts as open when any of the first four outlets is on. For example, states
        // {false,true,false,false} give true, so changeStatus shuts the strip down.
        return channelStates[0] || channelStates[1] || channelStates[2] || channelStates[3];
    }

    @Override
    public void open() {
        open(4);
    }

    @Override
    public void open(int index) {
        RequestResult result = null;

        // Same request as close but with status 1; the reply handling below is identical.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command","control");
            JSONObject socketRefreshReq= new JSONObject();
            socketRefreshReq.put("index",index);
            socketRefreshReq.put("status",1);
            jsonObject.put("socket_control_req_t",socketRefreshReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        result = requestUtil.sendCommand(deviceInfo,jsonObject.toString());
        if(result.code==0){

            try{
                JsonArray array = result.data.get("response").getAsJsonObject().get("socket_refresh_res_t").getAsJsonObject().get("status").getAsJsonArray();
                for(int i=0;i<array.size();i++)
                {
                    channelStates[i]=array.get(i).getAsInt()==1?true:false;
                }
            }catch (Exception e){
                LogManager.printStackTrace(e);
            }
        }
        CustomBusProvider.scheduleDevicesStatus();
    }

    @Override
    public List<ValueBean> getValueBeans(){
        List<ValueBean>valueBeans = super.getValueBeans();
        // The action codes here differ from the HONGYAN_10A codes used by the single sockets.
        valueBeans.add(new ValueBean("开", "HONGYAN_PLATOONINSERT_ON"));
        valueBeans.add(new ValueBean("关", "HONGYAN_PLATOONINSERT_OFF"));
        return valueBeans;
    }

    @Override
    public void shutdown() {
        close(4);
    }
}
