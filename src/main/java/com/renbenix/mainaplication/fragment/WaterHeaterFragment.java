/*
 * Controls a water heater, found by the appliance's MAC, in one of two modes. With no select
 * listener, each choice and each power change is sent to the heater at once. After
 * setSelectListener is called, choices are only recorded in pendingOps and are handed to the
 * listener, in order, when the done menu item is pressed. Device status events from the bus, and
 * each resume, run onNotifyDataSetChanged, which either refreshes the list or first asks for the
 * heater to be turned on.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.inf.IWaterHeater;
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

public class WaterHeaterFragment extends ApliaceFragment implements ISetSelectListen {
    @Bind(R.id.gridView)
    RecyclerView gridView;
    List<ValueBean> items = new ArrayList<>();
    /**
     * Looked up once in the constructor; the cast requires the found device to implement
     * IWaterHeater.
     */
    final IWaterHeater heater;
    /**
     * In selection mode this is set once the user accepts the power-on prompt. Nothing resets it,
     * so that instance does not show the prompt again.
     */
    boolean confirmed = false;
    IOnSelectActionWithEnd selectListener;
    private ImageView toolbarBg;
    /**
     * Holds (label, command) pairs queued in selection mode. Duplicates are kept, so choosing the
     * same thing twice sends both.
     */
    List<TwoStringParamClass> pendingOps;
    private final ElericApliace elericApliace;
    private ControlItemAdapter adapter;
    private int selectedCount;

    public WaterHeaterFragment(ElericApliace elericApliace) {
        super(elericApliace);
        this.elericApliace = elericApliace;
        heater = (IWaterHeater) ThirdPartDeviceManager.getInstance().getFoundDevice(elericApliace.getMac());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an UmengActivity. Its toolbar background, if any, shows the heater
        // picture while the fragment is attached and is hidden in onDetach.
        toolbarBg = ((UmengActivity) activity).getToolbarBg();
        if(toolbarBg != null){
            toolbarBg.setVisibility(View.VISIBLE);
            toolbarBg.setImageResource(R.drawable.bg_heatui_pic);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves the menu holding only power-off and done, whatever the first
        // inflate and the super call added.
        if (selectListener != null) {
            menu.clear();
            inflater.inflate(R.menu.power_off, menu);
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waterheater, null);
        ButterKnife.bind(this, view);
        // The adapter and the selection callback share this list, so label changes made below show
        // after a refresh.
        items = heater.getValues();
        // Labels are blanked so that selection mode shows only the values the user picks.
        // setSelectListener must be called before onCreateView for this to happen.
        if (selectListener != null)
            for (ValueBean item : items)
                item.setLabel("");
        adapter = new ControlItemAdapter(inflater, items, (AppCompatActivity) getActivity());
        adapter.setItemSelectListener(new ControlItemAdapter.IonSelect() {
            @Override
            public void onSelect(String key, String value, int pos) {
                if (selectListener != null) {
                    items.get(pos).setLabel(value);
                    // For example, a key of "temp" and a value of "60" queue the row's subtitle
                    // with "temp:60". The refresh that follows may raise the power prompt if it
                    // has not yet been confirmed.
                    pendingOps.add(new TwoStringParamClass(items.get(pos).getSubtitle(), key + ":" + value));
                    onNotifyDataSetChanged(null);
                } else {
                    heater.setAttr(key, value);
                }

            }
        });
        gridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        gridView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so that the view can be destroyed.
        ButterKnife.unbind(this);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        if(toolbarBg != null){
            toolbarBg.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus ds) {
        // Direct mode refreshes only while the heater reports power on, and selection mode only
        // after the prompt has been accepted. In every other case the prompt asks for the heater
        // to be turned on.
        if ((heater.isPowerOn() && selectListener == null) || (selectListener != null && confirmed)) {
            adapter.notifyDataSetChanged();
        } else {
            DialogInfo.showMessageDialog("开启热水器?", "您需要开启热水器才能继续操作", getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Selection mode queues an open command, marks the prompt confirmed
                            // and re-runs this check, which now refreshes the list. Direct mode
                            // only sends the power-on command.
                            if (selectListener != null) {
                                pendingOps.add(new TwoStringParamClass(heater.getAttr("FKEY_OPEN"), "开启"));
                                confirmed = true;
                                onNotifyDataSetChanged(null);
                            } else {
                                heater.setPower(true);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The other choice leaves the screen through a back press.
                            getActivity().onBackPressed();
                        }
                    }, "返回", "开启");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // In selection mode, power-off is queued like any other choice; otherwise it is sent
        // directly. Either way the menu item is consumed.
        if (item.getItemId() == R.id.menu_poweroff) {
            LogManager.e("power off click");
            if (selectListener != null) {
                pendingOps.add(new TwoStringParamClass(heater.getAttr("FKEY_CLOSE"), "关闭"));
                onNotifyDataSetChanged(null);
            } else {
                heater.setPower(false);
            }
            ret = true;
        } else if (selectListener != null && item.getItemId() == R.id.menu_done) {
            for (TwoStringParamClass ops : pendingOps)
                selectListener.onSelect(ops.first, ops.second);
            selectListener.onEnd();
            ret = true;
        } else ret = super.onOptionsItemSelected(item);
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is paired with onResume, so bus events arrive only while the fragment is in
        // front.
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomBusProvider.register(this);
        // Runs the power check at once, so the prompt shows on entry when it is needed.
        onNotifyDataSetChanged(null);
    }
    @Override
    public void setSelectListener(IOnSelectActionWithEnd actionWithEnd) {
        selectListener = actionWithEnd;
        // Also starts an empty queue, which onSelect and the menu handlers need in selection mode.
        // It must be called before the view and the menu are created.
        pendingOps = new ArrayList<>();
    }
}
