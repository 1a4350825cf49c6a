/*
 * Holds the state of one device, filled in asynchronously by XiaoKUtils requests keyed by
 * deviceName. The constructor starts a switch-state request and a module-list request. Their
 * callbacks write into the boolean fields, which keep their false defaults until a reply arrives,
 * and also after any failure. setOpen sends a switch command and changes the local state only
 * after the server reports success. createCards sends an electricity request and returns the base
 * device cards.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.CustomListCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class XiaoK2rd extends XiaoKDevice {

    /**
     * Set from the "data" string by loadSwitchState and by setOpen on success; false until either
     * reply arrives.
     */
    boolean  isOpen = false;

    /**
     * Each flag becomes true when its name appears in the module list and is never reset, so a
     * repeated loadModules can only add modules.
     */
    boolean hasTpModule = false;
    boolean  hasRtModule = false;
    boolean  hasIrModule = false;
    boolean  hasRfModule = false;
    boolean  hasYgModule = false;
    boolean  hasVdModule = false;
    public XiaoK2rd(String type)
    {
        super(type, DeviceTypes.XIAOK2);
        // The two requests are independent, so their callbacks may complete in either order.
        loadSwitchState();
        loadModules();
    }

    /**
     * The parameter shadows the field, which is why the callback writes XiaoK2rd.this.isOpen.
     */
    public void setOpen(final boolean  isOpen)
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
                try {
                    // The field changes only when the request succeeded and "result" is 0. For
                    // example, setOpen(true) answered with result 1 leaves isOpen false.
                    if (b)
                    {
                        int result = obj.getInt("result");
                        if (result == 0)
                        {
                            XiaoK2rd.this.isOpen = isOpen;
                        }
                    }
                }
                catch (Exception ex)
                {
                    LogManager.printStackTrace(ex);
                }
            }

        };
        XiaoKUtils.switchKLight(deviceName,isOpen,callback);
    }

    public void initPointcuts()
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
                try {
                    if (b)
                    {
                        int result = obj.getInt("result");
                        if (result == 0)
                        {
                            // Only checks that "datalist" is an array; a missing or non-array
                            // value throws and is logged below.
                            obj.getJSONArray("datalist");
                        }
                    }
                }
                catch (Exception ex)
                {
                    LogManager.printStackTrace(ex);
                }
            }

        };
        // The electricity request for this device; the callback above stores nothing.
        XiaoKUtils.getElectricity(deviceName,callback);
    }

    public void loadSwitchState()
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
                try {
                    if (b)
                    {
                        int result = obj.getInt("result");
                        if (result == 0)
                        {
                            String tmp = obj.getString("data");
                            // Exact, case-sensitive match: only "open" gives true, and any other
                            // string such as "close" gives false.
                            isOpen = tmp.equals("open");

                        }
                    }
                }
                catch (Exception ex)
                {
                    LogManager.printStackTrace(ex);
                }

            }

        };
        XiaoKUtils.getKLightInfo(deviceName,callback);
    }


    public  void loadModules()
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
                try {
                    if (b)
                    {
                        int result = obj.getInt("result");
                        if (result == 0)
                        {
                            // Here "datalist" is read as an object holding a "module" array,
                            // unlike the array read in initPointcuts.
                            JSONObject data = obj.getJSONObject("datalist");
                            JSONArray array = data.getJSONArray("module");
                            for (int i=0;i<array.length();i++)
                            {
                                // A non-string entry throws ClassCastException, which ends the
                                // loop, so entries after it are not processed.
                                String tmp = (String)array.get(i);
                                // Names not listed below set no flag.
                                switch (tmp)
                                {
                                    case "tp_module":
                                        hasTpModule = true;
                                        break;
                                    case "rt_module":
                                        hasRtModule = true;
                                        break;
                                    case "ir_module":
                                        hasIrModule = true;
                                        break;
                                    case "rf_module":
                                        hasRfModule = true;
                                        break;
                                    case "yg_module":
                                        hasYgModule = true;
                                        break;
                                    case "vd_module":
                                        hasVdModule = true;
                                        break;
                                }
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    LogManager.printStackTrace(ex);
                }

            }

        };
        XiaoKUtils.getSingleKStatus(deviceName,callback);


    }
    /**
     * The callback ignores the reply, so this only sends the environment-info request.
     */
    public  void loadDeviceInfo()
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
            }

        };
        XiaoKUtils.getEnvironmentInfo(deviceName,callback);
    }

    /**
     * Like loadDeviceInfo, this only sends the request, here for environment data, and stores no
     * result.
     */
    public void loadDeviceState()
    {
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean b, JSONObject obj, JSONObject state) {
            }

        };
        XiaoKUtils.getEnvironmentData(deviceName,callback);
    }

    @Override
    public List<Card> createCards(Activity activity, FragmentManager fragmentManager) {

        List<Card> internalCards = new ArrayList<Card>();
        if (internalCards == null)
            internalCards = new ArrayList<>();

        new CustomListCard(activity).setTitle("能耗统计:");
        // This call only sends an asynchronous request and does not wait for the reply.
        initPointcuts();  // refreshes the energy values

        return super.createCards(activity,fragmentManager);
    }

}
