/*
 * Shows and controls an air-conditioner device that is looked up by the appliance's MAC. It works
 * in two modes: direct control, or a selection mode that collects key commands for a caller.
 * onAttach puts a temperature and humidity header into the host activity's toolbar area, and
 * onDetach takes it out again. onCreateView fills a vertical RecyclerView with the device's
 * control items. onResume refreshes and registers on the event bus and onPause unregisters, so
 * updateView runs on DevicesStatus events only while resumed. When the refresh condition fails,
 * updateView offers a dialog to switch the air conditioner on instead.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ACFragment extends ApliaceFragment implements ISetSelectListen {
    /**
     * Resolved once in the constructor from the manager's found devices and cast to
     * IAirConditionDevice2. It must be non-null, because onCreateView, onOptionsItemSelected and
     * updateView call it without checking.
     */
    IAirConditionDevice2 device;
    @Bind(R.id.gridView)
    RecyclerView gridView;
    /**
     * Replaced in onCreateView by the device's list, which is then handed to the adapter.
     */
    List<ValueBean> controlItems = new ArrayList<>();
    TextView currentTempView, humidityView, descInfoView;
    private ControlItemAdapter adapter;
    private ImageView backgroundImage;
    private RelativeLayout statusContainer;
    private View statusHeader;
    /**
     * Filled from the device in onCreateView; until then refreshSensorViews has nothing to show.
     */
    private List<ValueBean> sensorValues = new ArrayList<>();

    public ACFragment(ElericApliace elericApliace) {
        super(elericApliace);
        device = (IAirConditionDevice2) ThirdPartDeviceManager.getInstance().getFoundDevice(elericApliace.getMac());
    }

    /**
     * Scans sensorValues for the two titles matched below. The first title's label goes to
     * currentTempView with ℃ appended, so a label of 26 shows as 26℃; the second title's label
     * goes to humidityView with % appended. Other titles are ignored, and a repeated title leaves
     * its last label shown. Null text views, as before onAttach, are skipped.
     */
    private void refreshSensorViews() {

        for (ValueBean bean : sensorValues) {
            if (bean.getTitle().equals("室内环境温度")) {
                String tempValue = bean.getLabel();
                if (currentTempView != null)
                    currentTempView.setText(tempValue + "℃");
            } else if (bean.getTitle().equals("室内环境湿度")) {
                String humValue = bean.getLabel();
                if (humidityView != null)
                    humidityView.setText(humValue + "%");
            }
        }
    }


    /**
     * Non-null means selection mode: power-off and done record commands and hand them back instead
     * of acting on the device.
     */
    IOnSelectActionWithEnd selectAction;

    boolean selectMode = false;

    @Override
    public void setSelectListener(IOnSelectActionWithEnd selectAction) {
        this.selectAction = selectAction;
        // Each call starts a fresh list, so commands gathered under an earlier listener are
        // dropped. The list stays null until this runs, and it is only touched when selectAction
        // is set.
        selectedItems = new ArrayList<>();
    }

    List<TwoStringParamClass> selectedItems;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);


        // The host must be a UmengActivity, because this cast is not checked.
        backgroundImage = ((UmengActivity) context).getToolbarBg();

        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.pic_conditioner_room);
        }

        statusContainer = ((UmengActivity) context).getToolbarLayout();

        // The header is added to the shared toolbar layout on every attach. onDetach removes it
        // and hides the container.
        View view = context.getLayoutInflater().inflate(R.layout.ac_status, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        statusContainer.addView(view);
        statusHeader = view;

        statusContainer.setVisibility(View.VISIBLE);

        // The three text views come from the new header and start as NA, NA and empty until
        // refreshSensorViews writes sensor labels.
        currentTempView = (TextView) view.findViewById(R.id.current_temp);
        humidityView = (TextView) view.findViewById(R.id.hum);
        descInfoView = (TextView) view.findViewById(R.id.descinfo);
        currentTempView.setText("NA");
        humidityView.setText("NA");
        descInfoView.setText("");


    }


    @Override
    public void onDetach() {
        super.onDetach();

        if (backgroundImage != null)
            backgroundImage.setVisibility(View.GONE);
        if (statusContainer != null) {
            if (statusHeader != null)
                statusContainer.removeView(statusHeader);
            statusContainer.setVisibility(View.GONE);
        }
        // Cleared so a later onDetach does not try to remove the same header again.
        statusHeader = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The power-off item is always added. In selection mode the menu is cleared after the
        // superclass's call, discarding whatever it added, and rebuilt with only power-off and
        // done.
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);


        if (selectAction != null) {
            menu.clear();
            inflater.inflate(R.menu.power_off, menu);
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ac, null);

        ButterKnife.bind(this, rootView);

        controlItems = device.getControlItems();

        sensorValues = device.getSensorValues();

        // Labels are blanked before the adapter is built, so in selection mode the rows carry no
        // labels.
        if (selectAction != null) {
            for (ValueBean bean : controlItems) {
                bean.setLabel("");
            }
        }

        adapter = new ControlItemAdapter(inflater, controlItems, (AppCompatActivity) getActivity());
        adapter.setItemSelectListener(new ACFragment$ControlSelectListener(this));

        gridView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));

        gridView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In selection mode, power-off is recorded as the FKEY_CLOSE key value paired with the
        // label 关闭, and the view is refreshed. Otherwise the device is switched off at once.
        if (item.getItemId() == R.id.menu_poweroff) {
            if (selectAction != null) {
                selectedItems.add(new TwoStringParamClass(device.getKeyValue("FKEY_CLOSE"), "关闭"));
                updateView(null);
            } else {
                device.setPower(false);
            }
            return true;
        } else if (selectAction != null && item.getItemId() == R.id.menu_done) {
            // Replays the recorded commands to selectAction in the order they were added, then
            // signals the end with onEnd.
            for (TwoStringParamClass tspc : selectedItems) {
                selectAction.onSelect(tspc.first, tspc.second);
            }
            selectAction.onEnd();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events reach this fragment only while
        // it is resumed.
        CustomBusProvider.unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once before registering, so the screen is current without waiting for an
        // event; this can also raise the power-on dialog.
        updateView(null);
        CustomBusProvider.register(this);
    }

    @Subscribe
    public void updateView(DevicesStatus status) {
        // Refreshes when the device is on and no selection listener is set, or when selection mode
        // is active and selectMode is true. In every other case, including selection mode with
        // selectMode still false, it shows the dialog, whose back and open buttons go to the two
        // listener classes.
        if ((device.isPowerOn() && selectAction == null) || (selectAction != null && selectMode)) {
            adapter.notifyDataSetChanged();
            refreshSensorViews();
        } else {
            DialogInfo.showDialog("开启空调?", "您需要开启空调才能继续操作", getActivity(),
                    new ACFragment$OpenClickListener(this), new ACFragment$BackClickListener(this), "返回", "开启");
        }
    }

}
