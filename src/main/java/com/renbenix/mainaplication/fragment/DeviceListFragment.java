/*
 * Lists every device ThirdPartDeviceManager reports as configured, showing icon, description,
 * device name, room and an online or offline label based on whether that name is found right now.
 * The list is reloaded on each resume and whenever a DevicesUpdated event arrives on the bus,
 * which the fragment listens to between onAttach and onDetach. Tapping a row opens
 * DeviceInfoFragment for that device on the activity's back stack.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.List;

import stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * 设备列表
 */
public class DeviceListFragment extends UmengFragment {

    /**
     * Created in onAttach, before onCreateView sets it on the list view.
     */
    private MyAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loaded here so getCount already has a list before the first resume.
        devices = ThirdPartDeviceManager.getInstance().getConfiguredDevices();
        this.adapter = new MyAdapter();

        // Paired with the unregister in onDetach, so bus events arrive for the whole time the
        // fragment is attached.
        CustomBusProvider.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container for layout parameters but not attached; the caller adds
        // the returned view.
        View rootView = inflater.inflate(R.layout.config_list_btn, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogManager.e("position" + position);
                // The device is read from the current list at tap time, so it matches what the
                // adapter last showed; the cast below requires the host activity to be a
                // UmengActivity.
                DeviceInfoFragment apliaceInfoFragment = new DeviceInfoFragment(devices.get(position));
                ((UmengActivity) getActivity()).replaceFragmentWithBackStack(apliaceInfoFragment);
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        CustomBusProvider.unregister(this);
        super.onDetach();
    }

    /**
     * Runs when the bus posts DevicesUpdated; reloads the configured list and redraws rows so
     * names and online state stay current.
     */
    @Subscribe
    public void onDeviceDBupdate(DevicesUpdated updated) {
        devices = ThirdPartDeviceManager.getInstance().getConfiguredDevices();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made while another page was in front.
        refreshDevices();
    }

    /**
     * Implements the sticky-header interface with no headers: zero headers, zero items per header
     * and a null header view.
     */
    private class MyAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the device; the click listener and getView
            // index devices directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.device_list_item, parent, false);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.textViewSubTitle);
                holder.roomView = (TextView) convertView.findViewById(R.id.room);
                holder.statusView = (TextView) convertView.findViewById(R.id.status);
                holder.clickArea = convertView.findViewById(R.id.clickare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DeviceObjs device1 = devices.get(pos);
            holder.iconView.setImageResource(device1.getDeviceType().getIconRes());
            holder.titleView.setText(device1.getDescription());
            holder.subtitleView.setText(device1.getDeviceName());
            holder.roomView.setText(device1.getRoomName());
            // Online state is checked on every bind, so a refresh or scroll shows the current
            // found state.
            if (ThirdPartDeviceManager.getInstance().isFound(device1.getDeviceName())) {
                holder.statusView.setText(R.string.online);
            } else {
                holder.statusView.setText(R.string.offline);
            }

            return convertView;
        }

        @Override
        public int getNumHeaders() {
            return 0;
        }

        @Override
        public int getCountForHeader(int header) {
            return 0;
        }

        @Override
        public View getHeaderView(int header, View convertView, ViewGroup parent) {
            return null;
        }
    }

    private void refreshDevices() {
        devices = ThirdPartDeviceManager.getInstance().getConfiguredDevices();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the adapter and the click listener; each reload replaces the whole list rather
     * than editing it.
     */
    List<DeviceObjs> devices;

    /**
     * Row view cache stored as each row's tag.
     */
    class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        TextView roomView;

        TextView statusView;
        View clickArea;
    }
}
