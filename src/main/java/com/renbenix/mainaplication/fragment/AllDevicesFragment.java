/*
 * Shows every stored appliance in a grid of cells with sticky headers, one header per room, and
 * lets the user tap, long-press or add devices. Data comes from the ElericApliaceDB singleton into
 * two shared fields: roomGroups drives the headers and per-header counts, and devices drives the
 * cells by flat position. Both are reloaded together on resume and whenever a DevicesUpdated event
 * arrives on the bus. A DevicesStatus event only redraws. The fragment is registered on the bus
 * from onResume until onPause. The options menu shows one of two add buttons, depending on whether
 * ThirdPartDeviceManager reports unconfigured devices, and either button opens
 * ConfigDeviceActivity.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.view.MaterialListView;
import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ConfigDeviceActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import stickygridheaders.StickyGridHeadersBaseAdapter;
import stickygridheaders.StickyGridHeadersGridView;

/**
 * 所有设备
 */
public class AllDevicesFragment extends UmengFragment  {
    private StickyGridHeadersGridView gridView;
    /**
     * One list per room. Header i takes its title from the room of its first appliance and its
     * cell count from the list size. Cells are read from devices by flat position, so devices must
     * hold the appliances in the same order as these groups laid end to end.
     */
    private List<List<ElericApliace>> roomGroups=new ArrayList<>();
    List<ElericApliace> devices=new ArrayList<>();
    private ElericApliaceDB db=ElericApliaceDB.getInstance();
   private MaterialListView materialList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turns on the indeterminate progress spinner of the hosting activity as soon as the
        // fragment attaches.
        getActivity().setProgressBarIndeterminateVisibility(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.double_add_btn,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_devices, null);

        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.girdview);
        materialList = (MaterialListView)view.findViewById(R.id.material_listview);
       // The adapter is created here, before any listener is set. The bus handlers test it for
       // null, so events that arrive before the view exists are ignored.
       adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the devices list are dropped. The grid reports flat cell
                // positions, which index devices directly.
                if (position < 0||position >= devices.size())
                    return;
                final ElericApliace apliace = devices.get(position);
                if (apliace.isConnect()) {
                    // The appliance's onClick runs on a new background thread, not on the main
                    // thread. The "not connected" toast, in contrast, is shown directly from the
                    // click handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogManager.e(apliace.getName()+apliace.toString());
                            apliace.onClick(getActivity());
                        }
                    }).start();

                }else {
                    DialogInfo.showToast(getString(R.string.device_not_connect));
                }
                // The redraw happens right away, while the background onClick may still be
                // running. The cells therefore show the state at tap time until a later bus event
                // redraws them.
                adapter.notifyDataSetChanged();


            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0&&position <= devices.size()){
                    ElericApliace aplace=devices.get(position);
                    aplace.onLongClick(getActivity());
                    // Returning true marks the long press as consumed, so the grid does not also
                    // deliver a normal item click for it.
                    return true;
                }else{
                    return false;
                }
            }
        });
        setHasOptionsMenu(true);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Subscribe
    public void onDeviceStatusChanged(DevicesUpdated event){
        if(adapter != null){
            roomGroups = db.getRoomGroups();
            devices = db.getAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus event){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stays null until onCreateView runs. Both bus handlers rely on that.
     */
    MyAdapter adapter;
    public class ViewHolder{
        public ImageView background;
        public ImageView icon;
        public TextView label;
    }
    class MyAdapter extends BaseAdapter implements  StickyGridHeadersBaseAdapter {
        private final LayoutInflater inflater;
        public MyAdapter() {
            super();
            inflater = LayoutInflater.from(getActivity());
        }
        @Override
        public int getNumHeaders() {
            return roomGroups.size();
        }

        @Override
        public int getCountForHeader(int i) {
            return roomGroups.get(i).size();
        }

        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            View layout;
            if (view==null){
                layout=inflater.inflate(R.layout.all_device_grid_header, null);
            }else
                layout=view;
            TextView textView=(TextView)layout.findViewById(R.id.gird_item_header);
                    // An empty room group leaves its title unset, so a recycled header view keeps
                    // whatever text it had before.
                    if (roomGroups.get(i).size()>0)
                        textView.setText(roomGroups.get(i).get(0).getRoom());
            return layout;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the appliance. Callers look up the appliance in
            // devices.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ElericApliace aplaces = devices.get(i);
            final ElericApliasType type = aplaces.getType();
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.all_devices_grid_item,
                        viewGroup, false);
                holder = new ViewHolder();
                holder.background = (ImageView) convertView.findViewById(R.id.item_bg);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.label=(TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Background choice, for example: a disconnected appliance gets the unable icon; a
            // connected one with status true keeps the on icon; a connected one with status false
            // first gets the on icon, which is then replaced by the off icon.
            if (aplaces.isConnect()) {
                holder.background
                        .setImageResource(type.getOnIconRes());
                if (!aplaces.getStatus()) {
                    holder.background.setImageResource(type.getOffIconRes());

                }
            } else {
                holder.background.setImageResource(type.getUnableIconRes());
            }
            holder.icon.setImageDrawable(aplaces.getImage());
            holder.label.setText(aplaces.getName());
            return convertView;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_add_red:
            // Both add items open the same activity. The red variant differs only in when it is
            // shown.
            case R.id.menu_add:
                MyApplication.mBaseContext.startActivities(ConfigDeviceActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPause() {
		super.onPause();
		CustomBusProvider.unregister(this);
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuAdd=menu.findItem(R.id.menu_add);
        MenuItem menuAddRed=menu.findItem(R.id.menu_add_red);
        // For example, an unconfigured count of 2 shows the red add item and hides the plain one.
        // A count of 0 does the reverse.
        if(ThirdPartDeviceManager.getInstance(getActivity()).getUnconfiguredCount()>0){
            menuAdd.setVisible(false);
            menuAddRed.setVisible(true);
        }else{
            menuAdd.setVisible(true);
            menuAddRed.setVisible(false);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
        // Reloads the lists synchronously first, so the empty check below sees current data.
        onDeviceStatusChanged(null);
        // The placeholder material list replaces the grid only when there are no appliances and
        // both preference flags are false. The preferences field is inherited, since it is not
        // declared in this class.
        if(devices.size()<=0&&!preferences.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_APLIACE")
                &&!preferences.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")){
           materialList.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }else{
            gridView.setVisibility(View.VISIBLE);
            materialList.setVisibility(View.GONE);
        }
		// Registers after the reload. onPause unregisters, so events are received only while the
		// fragment is resumed.
		CustomBusProvider.register(this);
	}

}
