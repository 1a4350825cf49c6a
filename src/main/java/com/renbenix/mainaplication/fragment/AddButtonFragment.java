/*
 * Lets the user pick which kind of appliance to attach to one device. The TV, AC, set-top box,
 * music and custom buttons each build an IR appliance for the device and give it the device's
 * room. onClick then stores it through ElericApliaceDB, closes the current activity and opens
 * SetIRDataActivity with the new id. The switch button, made visible only for IRFDevice devices,
 * first asks for a room and a name. It then saves an RF switch appliance and opens a
 * SwitchControllerFragment, where choosing a key starts learning for it. A static table from
 * command names to key names is filled once when the class loads.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetIRDataActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.RFSwitchElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own button clicks; every appliance created here belongs to the device given to the
 * constructor.
 */
public class AddButtonFragment extends UmengFragment implements View.OnClickListener {
    /**
     * Set once in the constructor and shared by every branch of onClick, including the switch
     * dialog callback.
     */
    final DeviceObjs device;
    private Button tvButton;
    private Button acButton;
    private Button musicButton;
    private Button topboxButton;
    private Button switchButton;
    private Button customButton;
    private Button curtainButton;
    /**
     * The host must be a UmengActivity, because onAttach casts it.
     */
    private UmengActivity activity;
    private UmengFragment fragment;
    private HashMap<String, ArrayList<String>> keyValuesMap = new HashMap<String, ArrayList<String>>();

    public AddButtonFragment(DeviceObjs device) {
        this.device = device;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (UmengActivity) activity;
        // The title is set only when the host has a title bar.
        if (this.activity.getTitleBar() != null)
            this.activity.getTitleBar().setTitle(getString(R.string.set_hf_button));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hf_config_new, null);

        tvButton = (Button) view.findViewById(R.id.add_tv);
        acButton = (Button) view.findViewById(R.id.add_ac);
        topboxButton = (Button) view.findViewById(R.id.add_topbox);
        musicButton = (Button) view.findViewById(R.id.add_Music);
        switchButton = (Button) view.findViewById(R.id.add_switch);
        curtainButton = (Button) view.findViewById(R.id.add_curtain);
        customButton = (Button) view.findViewById(R.id.add_custom);

        // Only IRFDevice devices get the switch button made visible here; other devices keep the
        // visibility from the layout.
        if (device instanceof IRFDevice) {
            switchButton.setVisibility(View.VISIBLE);
        }

        // All seven buttons route to onClick, which tells them apart by view id.
        tvButton.setOnClickListener(this);
        acButton.setOnClickListener(this);
        topboxButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        curtainButton.setOnClickListener(this);
        customButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches are tested in order, so if two buttons shared an id the first matching branch
        // would win.
        int id = v.getId();

        // Stays null for the switch and curtain branches, so the shared save-and-open step at the
        // end is skipped for them.
        ElericApliace apliace = null;
        ElericApliaceDB db = ElericApliaceDB.getInstance();

        if (id == tvButton.getId()) {
            apliace = new IRElericApliace(device, ElericApliasType.TV);
            apliace.setImageID(ElericImage.TV.name());
            apliace.setName(ElericImage.TV.toString());
        }
        else if (id == acButton.getId()) {
            apliace = new IRElericApliace(device, ElericApliasType.AC);
            apliace.setImageID(ElericImage.AC.toString());
            apliace.setName(getString(R.string.device_ac));
        }
        else if (id == topboxButton.getId()) {
            apliace = new IRElericApliace(device, ElericApliasType.TOPBOX);
            apliace.setImageID(ElericImage.TOPBOX.toString());
            apliace.setName(getString(R.string.device_topbox));
        }
        else if (id == musicButton.getId()) {
            apliace = new IRElericApliace(device, ElericApliasType.MUSICBOX);
            apliace.setName(getString(R.string.device_music));
            apliace.setImageID(ElericImage.MUSICBOX.toString());
        }
        else if (id == switchButton.getId()) {

            // Nothing is saved until the user picks a room and a name in this dialog. Cancelling
            // it creates no appliance.
            ApliaceBuilder.create().showRoomAndDeviceDialog(getActivity(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {

                @Override
                public void onRoomAndDeviceSelected(String selectRoom, Values value) {

                    // Declared final so the key-selection listener below can start learning on it.
                    final RFSwitchElericApliace apliace = new RFSwitchElericApliace(device);
                    apliace.setRoom(selectRoom);
                    apliace.setName(value.name);
                    apliace.setImageID(value.imageId);
                    apliace.setType(value.type);

                    // Saved through the appliance's own save before the controller fragment opens,
                    // so learning works on a stored appliance.
                    apliace.save();

                    SwitchControllerFragment swifrag = new SwitchControllerFragment(apliace);

                    // Choosing a key starts learning for that key's prefix on this switch.
                    // Finishing needs no extra step, so onEnd is empty.
                    swifrag.setOnSelectActionListener(new IOnSelectActionWithEnd() {
                        @Override
                        public void onSelect(String prefixKey, String subKey) {
                            apliace.startLearning(getActivity(), prefixKey);
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                    ((UmengActivity) getActivity()).replaceFragmentWithBackStack(swifrag);
                }
            });

        }
        else if (id == curtainButton.getId()) {
            // curtains are not added from here
        }
        else if (id == customButton.getId()) {
            // The custom appliance takes the device's description as its name.
            apliace = new IRElericApliace(device, ElericApliasType.HF_AGAIN);
            apliace.setName(device.getDescription());
            apliace.setImageID(ElericImage.HF.name());
        }

        // Shared by the TV, AC, set-top box, music and custom branches.
        if (apliace != null) {
            String room_name = device.getRoomName();
            LogManager.e(room_name);
            apliace.setRoom(room_name);
            // add2 returns the id the store assigned. It is copied onto the appliance so it can be
            // passed to the next screen.
            String item_id = db.add2(apliace);
            apliace.setId(item_id);
            DialogInfo.showToast("add device ok");
            // Finishing first means Back from SetIRDataActivity does not return to this picker.
            // getActivity is still usable on the next lines because finish does not detach the
            // fragment at once.
            getActivity().finish();
            Intent intent = new Intent();
            intent.setClass(getActivity(), SetIRDataActivity.class);
            // SetIRDataActivity receives only the stored id, under the "apliace" key, not the
            // appliance object.
            intent.putExtra("apliace", apliace.getId());
            startActivity(intent);
        }
    }

    /**
     * Maps command names to key names. Because put replaces an existing key, a key written twice
     * keeps only its last value. COMMAND_HF_AC_INCREASE_SPEED ends as AC_MEDIUM_WIND,
     * COMMAND_HF_AC_SLEEP_MODE as AC_SLEEP and COMMAND_HF_OPEN_CT as TV_CLOSE.
     */
    private static final HashMap<String, String> commandNameMap = new HashMap<String, String>();
    static {
        // Covers temperatures 16 through 30, 15 values with two entries each, so 30 keys. For
        // example, i = 16 adds COMMAND_HF_AC_HEATING_16 from getAcTempCommand(true, 16) and
        // COMMAND_HF_AC_REFRIGERATION_16 from getAcTempCommand(false, 16).
        for (int i = 16; i < 31; i++) {
            commandNameMap.put("COMMAND_HF_AC_HEATING_" + i, CommandKey.getAcTempCommand(true, i));
            commandNameMap.put("COMMAND_HF_AC_REFRIGERATION_" + i, CommandKey.getAcTempCommand(false, i));
        }

        commandNameMap.put("COMMAND_HF_AC_SWEPT_WIND", "AC_AUTO_SWIFT");
        commandNameMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_HIGH_WIND");
        commandNameMap.put("COMMAND_HF_AC_LOWER_SPEED", "AC_LOW_WIND");
        commandNameMap.put("COMMAND_HF_AC_REFRIGERATION_INCREASE_TEMPERATURE", "AC_MODE_COLD");
        commandNameMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_MEDIUM_WIND");
        commandNameMap.put("", "AC_MODE_DRY");
        commandNameMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SOTP_SWIFT");
        commandNameMap.put("COMMAND_HF_AC_HEATING_LOWER_TEMPERATURE", "AC_MODE_HOT");
        commandNameMap.put("COMMAND_HF_AC_SEND_WIND", "AC_MODE_WIND");
        commandNameMap.put("COMMAND_HF_CLOSE_AC", "AC_POWER_DOWN");
        commandNameMap.put("COMMAND_HF_AC_INCREASE_TIMER", "AC_TIMER");
        commandNameMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SLEEP");
        commandNameMap.put("", "AC_POWER_UP");

        // Digit keys 0 to 9 map one to one onto channel digits with the same number.
        commandNameMap.put("COMMAND_HF_CT_NUM0", "TV_CHANNEL_0");
        commandNameMap.put("COMMAND_HF_CT_NUM1", "TV_CHANNEL_1");
        commandNameMap.put("COMMAND_HF_CT_NUM2", "TV_CHANNEL_2");
        commandNameMap.put("COMMAND_HF_CT_NUM3", "TV_CHANNEL_3");
        commandNameMap.put("COMMAND_HF_CT_NUM4", "TV_CHANNEL_4");
        commandNameMap.put("COMMAND_HF_CT_NUM5", "TV_CHANNEL_5");
        commandNameMap.put("COMMAND_HF_CT_NUM6", "TV_CHANNEL_6");
        commandNameMap.put("COMMAND_HF_CT_NUM7", "TV_CHANNEL_7");
        commandNameMap.put("COMMAND_HF_CT_NUM8", "TV_CHANNEL_8");
        commandNameMap.put("COMMAND_HF_CT_NUM9", "TV_CHANNEL_9");

        commandNameMap.put("COMMAND_HF_OPEN_CT", "TV_OPEN");
        // Overwrites the entry just above, so COMMAND_HF_OPEN_CT is left mapped to TV_CLOSE.
        commandNameMap.put("COMMAND_HF_OPEN_CT", "TV_CLOSE");
        commandNameMap.put("COMMAND_HF_CT_OPEN_SILENT", "TV_SLIENT");
        commandNameMap.put("COMMAND_HF_CT_UP_VOLUME", "TV_VOLUME_ADD");
        commandNameMap.put("COMMAND_HF_CT_DOWN_VOLUME", "TV_VOLUME_REDUCE");
        commandNameMap.put("COMMAND_HF_CT_UP_CHANNEL", "TV_CHANNEL_ADD");
        commandNameMap.put("COMMAND_HF_CT_DOWN_CHANNEL", "TV_CHANNEL_REDUCE");

        commandNameMap.put("COMMAND_HF_BOX_BACK", "TV_BACK_WATCH");
        commandNameMap.put("", "TV_NUMBERS");
        commandNameMap.put("", "TV_MENU");
        commandNameMap.put("COMMAND_HF_CT_UP", "TV_UP");
        commandNameMap.put("COMMAND_HF_CT_DOWN", "TV_DOWN");
        commandNameMap.put("COMMAND_HF_CT_LEFT", "TV_LEFT");
        commandNameMap.put("COMMAND_HF_CT_RIGHT", "TV_RIGHT");
        commandNameMap.put("COMMAND_HF_CT_OK", "TV_OK");
        commandNameMap.put("COMMAND_HF_CT_HOME", "TV_EXIT");
        commandNameMap.put("COMMAND_HF_CT_TV_MODE", "TV_AV");

        commandNameMap.put("", "TV_SET");
        commandNameMap.put("", "TV_LOVELY");
        commandNameMap.put("", "TV_SOUNDTRACK");// 音轨
        commandNameMap.put("", "TV_SUBTITLES");// 字幕
        commandNameMap.put("", "TV_STAND");
        commandNameMap.put("", "TV_CUSTOM_1");// 自定义1
        commandNameMap.put("", "TV_CUSTOM_2");// 自定义2
        commandNameMap.put("", "TV_CUSTOM_3");// 自定义3
    }
}
