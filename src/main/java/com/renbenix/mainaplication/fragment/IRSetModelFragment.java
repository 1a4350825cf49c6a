/*
 * Shows the models for one brand, device type and remote type in a list. The list is requested
 * from IRValue on every onStart, and a callback holding this fragment receives the result. Tapping
 * a row goes to a click listener. The options menu can restart an automatic test, which asks for
 * confirmation and then runs through a Handler that steps through the models using currentIndex
 * and waitingHolder. The menu can also hand off to noTypeHandler and close the activity. A static
 * table maps command names to key names and is shared by every instance.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ModelData;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IRSetModelFragment extends UmengFragment {
    private LayoutInflater inflater;
    private final String deviceType;
    final String brand;
    private final String remoteType;
    final DeviceObjs device;
    final ElericApliace noTypeHandler;
    boolean isKnown;
    /**
     * This is filled once when the class loads and is shared by all instances. HashMap.put
     * replaces the value for a key that is already present, so when the same key is put twice, the
     * later value is the one kept.
     */
    static final HashMap<String, String> commandKeyMap = new HashMap<>();

    static {
        // Runs for i = 16 to 30, which is 15 temperatures with two entries each. For example, i =
        // 16 adds COMMAND_HF_AC_HEATING_16 and COMMAND_HF_AC_REFRIGERATION_16, and their values
        // come from CommandKey.getAcTempCommand with true and false.
        for (int i = 16; i < 31; i++) {
            commandKeyMap.put("COMMAND_HF_AC_HEATING_" + i, CommandKey.getAcTempCommand(true, i));
            commandKeyMap.put("COMMAND_HF_AC_REFRIGERATION_" + i, CommandKey.getAcTempCommand(false, i));
        }
        //摆扫风
        commandKeyMap.put("COMMAND_HF_AC_SWEPT_WIND", "AC_AUTO_SWIFT");
        //强风
        commandKeyMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_HIGH_WIND");
        commandKeyMap.put("COMMAND_HF_AC_LOWER_SPEED", "AC_LOW_WIND");
        //制冷
        commandKeyMap.put("COMMAND_HF_AC_REFRIGERATION_INCREASE_TEMPERATURE", "AC_MODE_COLD");
        //中风
        commandKeyMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_MEDIUM_WIND");
        //除湿
        commandKeyMap.put("", "AC_MODE_DRY");
        commandKeyMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SOTP_SWIFT");
        //制热
        commandKeyMap.put("COMMAND_HF_AC_HEATING_LOWER_TEMPERATURE", "AC_MODE_HOT");
        //送风
        commandKeyMap.put("COMMAND_HF_AC_SEND_WIND", "AC_MODE_WIND");

        commandKeyMap.put("COMMAND_HF_CLOSE_AC", "AC_POWER_DOWN");
        //定时
        commandKeyMap.put("COMMAND_HF_AC_INCREASE_TIMER", "AC_TIMER");
        //睡眠
        commandKeyMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SLEEP");
        //电源
        commandKeyMap.put("", "AC_POWER_UP");

        commandKeyMap.put("COMMAND_HF_CT_NUM0", "TV_CHANNEL_0");
        commandKeyMap.put("COMMAND_HF_CT_NUM1", "TV_CHANNEL_1");
        commandKeyMap.put("COMMAND_HF_CT_NUM2", "TV_CHANNEL_2");
        commandKeyMap.put("COMMAND_HF_CT_NUM3", "TV_CHANNEL_3");
        commandKeyMap.put("COMMAND_HF_CT_NUM4", "TV_CHANNEL_4");
        commandKeyMap.put("COMMAND_HF_CT_NUM5", "TV_CHANNEL_5");
        commandKeyMap.put("COMMAND_HF_CT_NUM6", "TV_CHANNEL_6");
        commandKeyMap.put("COMMAND_HF_CT_NUM7", "TV_CHANNEL_7");
        commandKeyMap.put("COMMAND_HF_CT_NUM8", "TV_CHANNEL_8");
        commandKeyMap.put("COMMAND_HF_CT_NUM9", "TV_CHANNEL_9");
        //open
        commandKeyMap.put("COMMAND_HF_OPEN_CT", "TV_OPEN");
        commandKeyMap.put("COMMAND_HF_OPEN_CT", "TV_CLOSE");
        //静音
        commandKeyMap.put("COMMAND_HF_CT_OPEN_SILENT", "TV_SLIENT");
        //音量+
        commandKeyMap.put("COMMAND_HF_CT_UP_VOLUME", "TV_VOLUME_ADD");
        //音量-
        commandKeyMap.put("COMMAND_HF_CT_DOWN_VOLUME", "TV_VOLUME_REDUCE");
        //频道+
        commandKeyMap.put("COMMAND_HF_CT_UP_CHANNEL", "TV_CHANNEL_ADD");
        //频道-
        commandKeyMap.put("COMMAND_HF_CT_DOWN_CHANNEL", "TV_CHANNEL_REDUCE");
        //回看
        commandKeyMap.put("COMMAND_HF_BOX_BACK", "TV_BACK_WATCH");
        //数字
        commandKeyMap.put("", "TV_NUMBERS");
        //菜单
        commandKeyMap.put("", "TV_MENU");
        //up
        commandKeyMap.put("COMMAND_HF_CT_UP", "TV_UP");
        //down
        commandKeyMap.put("COMMAND_HF_CT_DOWN", "TV_DOWN");
        //left
        commandKeyMap.put("COMMAND_HF_CT_LEFT", "TV_LEFT");
        //right
        commandKeyMap.put("COMMAND_HF_CT_RIGHT", "TV_RIGHT");
        //OK
        commandKeyMap.put("COMMAND_HF_CT_OK", "TV_OK");
        //exit
        commandKeyMap.put("COMMAND_HF_CT_HOME", "TV_EXIT");
        //AV
        commandKeyMap.put("COMMAND_HF_CT_TV_MODE", "TV_AV");
        //设置
        commandKeyMap.put("", "TV_SET");
        //我的收藏
        commandKeyMap.put("", "TV_LOVELY");
        //声道
        commandKeyMap.put("", "TV_SOUNDTRACK");
        //字幕
        commandKeyMap.put("", "TV_SUBTITLES");
        //STAND
        commandKeyMap.put("", "TV_STAND");
        //自定义1
        commandKeyMap.put("", "TV_CUSTOM_1");
        //自定义2
        commandKeyMap.put("", "TV_CUSTOM_2");
        //自定义3
        commandKeyMap.put("", "TV_CUSTOM_3");
    }

    /**
     * Set by the generated ViewBinder in onCreateView and cleared in onDestroyView, so it is null
     * outside that window.
     */
    @Bind(R.id.listviewf)
    ListView listView;
    /**
     * Backs the adapter by position. The list is final, so any change has to be made to this same
     * list rather than by replacing it.
     */
    final List<ModelData> modelList = new ArrayList<>();
    Myadapter adapter;

    /**
     * Keeps the brand, device type and remote type that loadModels sends as its query, plus the
     * device and the handler used by the no-type menu item.
     */
    public IRSetModelFragment(String brand, String deviceType, String remoteType, DeviceObjs device, ElericApliace noTypeHandler) {
        this.brand = brand;
        this.deviceType = deviceType;
        this.remoteType = remoteType;
        this.device = device;
        this.noTypeHandler = noTypeHandler;
    }

    /**
     * Requests the operations for one model id. The result goes to a callback that holds a
     * reference to this fragment.
     */
    final void selectModel(String id) {
        IRValue.getDeviceOperations(id, new IRSetModelFragment$CommandsLoadedCallback(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ir_re_autotest, menu);
    }

    /**
     * The confirm dialog's listener receives this fragment, so it can start the automatic test.
     */
    final void showStartNotice() {
        DialogInfo.showConfirmDialog(getActivity(), getString(R.string.before_config_notice), getString(R.string.notice),
                new IRSetModelFragment$StartTestClickListener(this));
    }

    /**
     * Called from onStart, so the model list is fetched again each time the fragment starts, not
     * only the first time.
     */
    public void loadModels() {
        IRValue.getDevicesByBrand(deviceType, remoteType, brand, new IRSetModelFragment$ModelsLoadedCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches, and any other item, end by returning the superclass result. The no-type
        // branch finishes the host activity right after handing it to noTypeHandler.
        if (item.getItemId() == R.id.menu_retest) {
            showStartNotice();
        } else if (item.getItemId() == R.id.menu_notype) {
            DialogInfo.showToast(getString(R.string.learn_ir_notice));
            noTypeHandler.onClick(getActivity());
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. ButterKnife has to bind before listView is
        // used, because the field is null until then.
        View view = inflater.inflate(R.layout.fragment_irbrands, null);
        ButterKnife.bind(this, view);
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new IRSetModelFragment$ModelItemClickListener(this));

        // Stored so that Holder can inflate its waiting view. A Holder built before onCreateView
        // would fail on a null inflater.
        this.inflater = inflater;
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView through the generated binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadModels();
    }

    @Override
    public void onResume() {
        // The title is remoteType followed directly by brand. The cast requires the host to be an
        // AppCompatActivity that has a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(remoteType + brand);
    }

    private final int startMessage = 0x7b;
    private final int tickMessage = 0x7c;
    int currentIndex = 0;
    Holder waitingHolder;
    // Steps through the models one by one, sending each one's IR code while a countdown dialog is shown
    final Handler handler = new IRSetModelFragment$AutoTestHandler(this);

    /**
     * Wraps one inflated waiting view together with the model it shows and a tick counter.
     */
    class Holder {
        final View view;
        final Button confirmButton;
        final TextView titleView;
        final TextView tipView;
        ModelData model;
        int tickCount;

        public Holder() {
            view = inflater.inflate(R.layout.ir_send_waiting, null);
            confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            titleView = (TextView) view.findViewById(R.id.title);
            tipView = (TextView) view.findViewById(R.id.tipTextView);
        }

        /**
         * Remembers the model and shows its name as the title.
         */
        public void bindModel(ModelData model) {
            this.model = model;
            titleView.setText(model.name);
        }
    }

    /**
     * Reads modelList on each call, so the list shows whatever modelList holds at the moment.
     */
    class Myadapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public Myadapter() {
            // Takes the inflater from the host activity, so the adapter has to be created while
            // the fragment is attached, as it is in onCreateView.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ModelData, so callers index modelList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and shows the name of the model at that position.
            convertView = inflater.inflate(R.layout.brand_list_item_text, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.list_item_tv);
            textView.setText(modelList.get(position).name);
            return convertView;
        }
    }
}
