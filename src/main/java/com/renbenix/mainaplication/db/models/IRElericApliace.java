/*
 * Implements the IR-controlled appliance type on top of ElericApliace. The constructors chain: the
 * no-arg one sets the HF device type and opens the stores, the DeviceObjs one copies data from the
 * device, and the typed one overrides the type. Clicking opens the content screen only while the
 * owning device is found. Auto-created appliances get an add-button menu item, and every instance
 * gets an IR set card whose share action uploads the stored commands as JSON through IRValue.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.SetIRDataActivity;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.CustomIRSetCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRElericApliace extends ElericApliace {

    /**
     * Opens the task and command stores at once, so the inherited task and command methods work on
     * every instance.
     */
    public IRElericApliace() {
        super(ElericApliasType.HF.name());
        init();
    }

    public IRElericApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
    }

    /**
     * init(DeviceObjs) first picks a type from the device kind, and init(deviceObjs, type) then
     * replaces it with the given one.
     */
    public IRElericApliace(DeviceObjs deviceObjs, ElericApliasType type) {
        this(deviceObjs);
        init(deviceObjs, type);
    }


    @Override
    public boolean isConnect() {

        return super.isConnect();
    }


    /**
     * 获取描述
     */
    @Override
    public String getDescrbtion() {

        // The owning device's description comes from ThirdPartDeviceManager, or is left empty when
        // the device is not registered.
        DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
        // Example: a device described as "Hub" yields "Hub " plus the IR device string; an
        // unregistered device yields a leading space plus that string.
        return (ownerDevice != null ? ownerDevice.getDescription() : "")
                + " "
                + MyApplication.context
                .getString(R.string.ir_device);
    }

    /**
     * 获取状态
     */
    @Override
    public boolean getStatus() {

        // Always reported as on.
        return true;
    }

    @Override
    public void onClick(Activity activity) {
        // When the owning device is not found the click does nothing.
        if (isConnect()) {
            Intent intent = new Intent();
            intent.setClass(activity, ApliaceContentActivity.class);
            intent.putExtra("elericID", this.getId());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Auto-created appliances get an add-button item on top of the task and delete items
        // inflated by the base class.
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("FKEY_TAG_AUTOCREATED")) {
            inflater.inflate(R.menu.sigle_add_btn, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        // The add screen receives the owner MAC under "mac"; the item still goes to the base
        // handler, which reacts only to delete and returns false.
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent();
            intent.putExtra("mac", owerDeviceMac);
            intent.setClass(activity, AddButtonActivity.class);
            activity.startActivity(intent);
        }
        return super.onOptionsItemSelected(item, activity);
    }

    @Override
    public ArrayList<Card> getCustomCard(final Activity activity, FragmentManager fragmentManager) {
        // The inherited cards come first, and the IR set card is always appended last.
        ArrayList<Card> cardList = super.getCustomCard(activity, fragmentManager);


        CustomIRSetCard customIRSetCard = new CustomIRSetCard(activity);

        customIRSetCard.setRedownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, SetIRDataActivity.class);
                // The IR data screen gets this appliance's id under the extra "apliace".
                intent.putExtra("apliace", getId());
                activity.startActivity(intent);
            }
        });

        customIRSetCard.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a dialog that collects transmitter, category, brand and model before
                // uploading the stored commands.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_config_irvalue, null);
                final EditText transmitNameField = (EditText) view.findViewById(R.id.transmitname);
                final EditText deviceCategoryField = (EditText) view.findViewById(R.id.devicecategory);
                final EditText brandField = (EditText) view.findViewById(R.id.devicebrand);
                final EditText deviceModelField = (EditText) view.findViewById(R.id.devicemodel);

                TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String transmitName = transmitNameField.getText().toString();
                        String deviceCategory = deviceCategoryField.getText().toString();
                        String brand = brandField.getText().toString();
                        String deviceModel = deviceModelField.getText().toString();

                        List<DeviceCommandObj> deviceCommandObjs = getCommandList();
                        JSONObject requestdata = new JSONObject();
                        try {
                            requestdata.put("device_name", deviceModel);
                            requestdata.put("brand_name", brand);
                            requestdata.put("device_category_name", deviceCategory);
                            requestdata.put("transmitter_name", transmitName);

                            JSONArray operations = new JSONArray();
                            JSONObject operation;
                            // Each stored command becomes one operation whose "name" is the
                            // command type and whose "signal" is the command name.
                            for (DeviceCommandObj commandObj : deviceCommandObjs) {
                                operation = new JSONObject();
                                operation.put("name", commandObj.getType());
                                operation.put("signal", commandObj.getName());
                                operations.put(operation);
                            }
                            requestdata.put("operations", operations);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LogManager.e(requestdata.toString());
                        IRValue.postDeviceOperations(requestdata, new IOnRequsetDone() {
                            @Override
                            public void onRequestDone(boolean isSuccess, Object Obj, JSONObject optString) {
                                // Only success gives feedback; a failed upload shows nothing.
                                if (isSuccess) {
                                    DialogInfo.showToast("上传成功");
                                }
                            }
                        });



                    }
                });


                DeviceObjs mDeviceObj = ThirdPartDeviceManager.getInstance().getDevice(getMac());
                // Prefills the transmitter with the owning device's description, or empty if
                // unregistered, and the category with the type name, which is AC when no type is
                // set.
                transmitNameField.setText(mDeviceObj != null ? mDeviceObj.getDescription() : "");
                deviceCategoryField.setText(getType().name());

                // The dialog is shown with the custom view and no extra listener.
                DialogInfo.showCustomDialogOnMainThread(activity, view, null);

            }
        });
        cardList.add(customIRSetCard);
        return cardList;
    }

}
