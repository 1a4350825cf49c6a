/*
 * Shows one configured device: a header card with its description, room and online or offline
 * state, followed by the control cards built by the live instance that ThirdPartDeviceManager
 * reports as found under the same device name. The list is rebuilt from scratch in every onResume,
 * which is also called directly after a new switch-port appliance is saved. The options menu adds
 * buttons or switch-port appliances depending on whether the found instance is an IRDevices or an
 * IMulitiISwitchDevice. It deletes through the found instance when there is one, and through the
 * stored record otherwise.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.CustomInfoCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情页面
 */
public class DeviceInfoFragment extends UmengFragment {

    /**
     * The stored device record this page describes; its device name is the key for every lookup in
     * ThirdPartDeviceManager and the "mac" extra passed when adding buttons.
     */
    final DeviceObjs device;

    private LayoutInflater inflater;
    /**
     * Appliances read from the stored device; taken once in the constructor, read again on each
     * onResume, and indexed by the row adapter.
     */
    private List<ElericApliace> apliaces;
    private MaterialListView materialListView;

    private CustomInfoCard infoCard;

    /**
     * Needs a non-null device, since its appliance list is read right away.
     */
    public DeviceInfoFragment(DeviceObjs device) {
        this.device = device;
        this.apliaces = device.getApliaces();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the row adapter, which inflates rows outside onCreateView and so has no
        // inflater argument of its own.
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LogManager.e(device.getDescription() + device.getClass().getName());
        inflater.inflate(R.menu.add_and_delete, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // the list view is kept for onResume to fill.
        View view = inflater.inflate(R.layout.fragment_apliace_info, null);
        materialListView = (MaterialListView) view.findViewById(R.id.material_listview);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the add action reports the item as handled without passing it to the
        // superclass.
        boolean rtn = true;
        if (item.getItemId() == R.id.menu_add) {
            // Adding needs the live device; a record that is only stored gets the not-connected
            // toast instead.
            if (ThirdPartDeviceManager.getInstance().isFound(device.getDeviceName())) {
                DeviceObjs dev1 = ThirdPartDeviceManager.getInstance().getFoundDevice(device.getDeviceName());
                if (dev1 instanceof IRDevices) {
                    Intent intent = new Intent();
                    intent.putExtra("mac", device.getDeviceName());
                    intent.setClass(this.getActivity(), AddButtonActivity.class);
                    startActivity(intent);
                } else if (dev1 instanceof IMulitiISwitchDevice) {
                    // The dialog offers ports up to the switch's port count; the chosen port
                    // string becomes the new appliance's tag.
                    ApliaceBuilder.create().showRoomAndDeviceDialogWithPort(getActivity(), ((IMulitiISwitchDevice) dev1).getPortCount(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
                        @Override
                        public void onRoomAndDeviceSelected(String port, Values vals) {
                            // The new appliance is tied to the stored record, not to the live
                            // instance dev1.
                            ElericApliace apliace = new MulitySwitchItemApliace(device);
                            apliace.setName(vals.name);
                            apliace.setImageID(vals.imageId);
                            apliace.setType(vals.type);
                            apliace.setDeviceType(ElericApliasType.MULITY_SWITCH_ITEM.name());
                            apliace.setTag(port);
                            apliace.save();

                            // Calling onResume directly reloads the appliance list and rebuilds
                            // the cards, so the new appliance shows without leaving the page.
                            DeviceInfoFragment.this.onResume();
                        }
                    });
                }
            } else {
                DialogInfo.showToast(getString(R.string.device_not_connect));
            }
        } else {
            if (item.getItemId() == R.id.menu_delete) {
                // Delete confirmation prefers the live instance and falls back to the stored
                // record when nothing is found under that name.
                if (ThirdPartDeviceManager.getInstance().getFoundDevice(device.getDeviceName()) != null) {
                    ThirdPartDeviceManager.getInstance().getFoundDevice(device.getDeviceName()).confirmDelete(getActivity());
                } else {
                    device.confirmDelete(getActivity());
                }
            }
            // Every item other than add, delete included, also goes to the superclass, and its
            // result is what gets returned.
            rtn = super.onOptionsItemSelected(item);
        }
        return rtn;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.apliaces = device.getApliaces();

        //加载第一个设备信息卡片
        materialListView.clear();
        // The list was cleared just above, so repeated resumes do not stack duplicate cards; this
        // info card is always the first entry.
        infoCard = new CustomInfoCard(getActivity());
        infoCard.setTitle(device.getDescription());
        // The subtitle is the room name, a space, then the online or offline label, chosen by
        // whether the device name is found right now.
        if (ThirdPartDeviceManager.getInstance().isFound(device.getDeviceName())) {
            infoCard.setSubtitle(device.getRoomName() + " " + getString(R.string.online));
        } else {
            infoCard.setSubtitle(device.getRoomName() + " " + getString(R.string.offline));
        }
        //加入到Listview中
        materialListView.add(infoCard);

        //加载设备控制card
        if (ThirdPartDeviceManager.getInstance().isFound(device.getDeviceName())) {
            DeviceObjs dev1 = ThirdPartDeviceManager.getInstance().getFoundDevice(device.getDeviceName());
            // Control cards come from the live instance; a null result leaves the info card as the
            // only entry.
            List<Card> cards = dev1.buildControlCards(getActivity());
            if (cards != null) {
                materialListView.addAll(cards);
            }
        }

        // Set on each resume so the add and delete menu shows while this page is visible.
        setHasOptionsMenu(true);
    }

    /**
     * Row adapter over apliaces, using the inflater from onAttach; each row shows name,
     * description, image and a background taken from the appliance's type.
     */
    private class MyAdatper extends BaseAdapter {

        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
            ImageView iconView;
        }

        @Override
        public int getCount() {
            return apliaces.size();
        }

        @Override
        public Object getItem(int i) {
            return apliaces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once with their views cached in a ViewHolder tag, so recycled rows
            // only rebind data.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.excutetime);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ElericApliace apliace = apliaces.get(pos);
            holder.titleView.setText(apliace.getName());
            holder.subtitleView.setText(apliace.getDescrbtion());
            holder.iconView.setImageDrawable(apliace.getImage());
            holder.iconView.setBackgroundResource(apliace.getType().getBackgroundRes());

            return convertView;
        }
    }


    /**
     * Row adapter over RecordModel entries, each showing a formatted time and the record's type
     * string.
     */
    private class MyRecordAdapter extends BaseAdapter {

        class Holder {
            final TextView timeView;
            final TextView titleView;

            public Holder(View convertView) {
                timeView = (TextView) convertView.findViewById(R.id.text2);
                titleView = (TextView) convertView.findViewById(R.id.text);
            }

            public void bind(RecordModel item) {
                // The timestamp is shown as month/day and 24-hour time, with no year.
                String time = TimeUtil.formatTime("MM/dd HH:mm", item.timestamp);
                timeView.setText(time);
                titleView.setText(item.type);
            }
        }

        final ArrayList<RecordModel> records;
        final LayoutInflater inflater;

        public MyRecordAdapter(List<RecordModel> records, LayoutInflater inflater) {
            // The cast means the list passed in must be an ArrayList, or construction throws
            // ClassCastException.
            this.records = (ArrayList<RecordModel>) records;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.record_item_info, parent, false);
                // The holder looks up its two text views once; later getView calls only call bind.
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final RecordModel item = records.get(position);
            holder.bind(item);
            return convertView;
        }
    }
}
