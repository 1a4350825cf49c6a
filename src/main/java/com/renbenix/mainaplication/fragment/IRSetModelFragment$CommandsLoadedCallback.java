/*
 * Turns a successful command-list response into DeviceCommandObj entries and opens IRTestFragment
 * with them on the activity's back stack. For each JSON entry, signal becomes the name and the
 * name field, translated through IRSetModelFragment.commandKeyMap, becomes the type. The extra is
 * noTypeHandler's id and the uuid is the entry's index. A failed request does nothing.
 */
package com.renbenix.mainaplication.fragment;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IRSetModelFragment$CommandsLoadedCallback extends IOnRequsetDone<JSONArray> {
    final IRSetModelFragment outer;

    IRSetModelFragment$CommandsLoadedCallback(IRSetModelFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onRequestDone(boolean isSuccess, JSONArray results, JSONObject response) {
        if (isSuccess) {
            try {
                List<DeviceCommandObj> commandsObjs = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject obj = results.getJSONObject(i);
                    DeviceCommandObj deviceCommand = new DeviceCommandObj();
                    deviceCommand.setName(obj.getString("signal"));
                    String name = obj.getString("name");
                    if (IRSetModelFragment.commandKeyMap.containsKey(name)) {
                        name = IRSetModelFragment.commandKeyMap.get(name);
                    } else {
                        // An unknown name is reported as an analytics event and logged, then kept
                        // unchanged as the type.
                        MobclickAgent.onEvent(this.outer.getActivity(), "errorcommandname", name);
                        LogManager.e(name);
                    }
                    deviceCommand.setType(name);
                    deviceCommand.setExtra(this.outer.noTypeHandler.getId());
                    // The position becomes the uuid, e.g. "0" for the first entry.
                    deviceCommand.setUuid(i + "");
                    commandsObjs.add(deviceCommand);
                }
                ((UmengActivity) this.outer.getActivity()).replaceFragmentWithBackStack(new IRTestFragment(this.outer.noTypeHandler, this.outer.device, commandsObjs));
            } catch (JSONException e) {
                // One malformed entry abandons the whole batch, so IRTestFragment is not opened.
                e.printStackTrace();
            }
        }
    }
}
