/*
 * Shows discovered devices in one scrolling list split into three sections: unconfigured, online
 * and offline, each under a text header row. onDeviceStatusChange pulls the three lists from
 * ThirdPartDeviceManager and refreshes the adapter. It runs once from onCreateView and again for
 * each DevicesUpdated event while the fragment is between onResume and onPause. Rows are mapped to
 * sections by arithmetic on the list sizes, and the adapter and the holders share that arithmetic.
 * Pull-to-refresh and the refresh menu item both start DeviceFounderService.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ConfigListFragment extends UmengFragment implements SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView recyclerView;
	/**
	 * Holds the application context saved in onAttach. onDeviceStatusChange passes it to
	 * ThirdPartDeviceManager, so onAttach must run before the first lookup.
	 */
	private Context context;
	private BaseContext baseContext;
	/**
	 * These three lists stay null until onDeviceStatusChange fills them, and the adapter's count
	 * and binding read them directly.
	 */
	List<DeviceObjs> unconfiguredDevices;
	List<DeviceObjs> onlineDevices;
	private List<DeviceObjs> offlineDevices;
	SwipeRefreshLayout swipeRefreshLayout;
	private RecycleAdapter adapter;

	/**
	 * Unconfigured rows end here: the device object adds itself to a room using the host activity.
	 */
	final void openDevice(DeviceObjs deviceObjs) {
		deviceObjs.addDeviceToRoom(getActivity());
	}

	/**
	 * Holds the views of one list_item row. Header rows hide the subtitle, icon and status and
	 * show only the title text.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout root;
		public TextView titleView;
		public TextView subtitleView;
		public ImageView icon;
		public TextView statusView;
		public boolean selectable;
		public int type;

		public ViewHolder(View itemView, int type) {
			super(itemView);
			this.icon = (ImageView) itemView.findViewById(R.id.list_item_image);
			this.titleView = (TextView) itemView.findViewById(R.id.list_item_tv);
			this.subtitleView = (TextView) itemView.findViewById(R.id.list_item_sub_tv);
			this.root = (LinearLayout) itemView.findViewById(R.id.list_item_root);
			this.statusView = (TextView) itemView.findViewById(R.id.status);
		}

		/**
		 * Position i decides the row kind using the same header rule as bindItem. The listener is
		 * cleared first so that a recycled header row does not keep a device's click handler.
		 */
		public void bind(final DeviceObjs deviceObjs, int i) {
			root.setOnClickListener(null);
			if (i == 0) {
				titleView.setText("待添加设备");
				subtitleView.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
			} else if (i == unconfiguredDevices.size() + 1) {
				titleView.setText("在线设备");
				subtitleView.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
			} else if (i == unconfiguredDevices.size() + onlineDevices.size() + 2) {
				titleView.setText("离线设备");
				subtitleView.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			}else if (deviceObjs!=null){
				titleView.setText(deviceObjs.getDescription());
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(deviceObjs.getDeviceName());
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(deviceObjs.getDeviceType().getIconResId());
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Offline rows get a listener but match neither branch, so tapping them
						// does nothing.
						if (i < unconfiguredDevices.size() + 1) {
							openDevice(deviceObjs);
						} else if (i > unconfiguredDevices.size() + 1 && i < unconfiguredDevices.size() + onlineDevices.size() + 2) {
							DeviceInfoFragment  mFragment = new DeviceInfoFragment(deviceObjs);
							((UmengActivity)getActivity()).replaceFragmentWithBackStack(mFragment);
						}
					}
				});
				LogManager.e("type"+type+ (ThirdPartDeviceManager.getInstance().getFoundDevice(deviceObjs.getDeviceName())==null));
				// The status badge appears only when the holder's type is 0 and no found device
				// matches the device name.
				if(type==0&&ThirdPartDeviceManager.getInstance().getFoundDevice(deviceObjs.getDeviceName())==null){
					statusView.setVisibility(View.VISIBLE);
				}else {
					statusView.setVisibility(View.GONE);
				}
			}

		}

	}

	private class RecycleAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			// RecyclerView.Adapter's default getItemViewType returns 0 and is not overridden here,
			// so createItemHolder takes its first branch for every row.
			return createItemHolder(parent, type);
		}

		public ViewHolder createItemHolder(ViewGroup parent, int type) {
			ViewHolder viewHolder;
			if (type == 0) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 4);
			} else if (type == unconfiguredDevices.size() + 1) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 5);
			} else if (type == unconfiguredDevices.size() + onlineDevices.size() + 2) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 6);
			} else if (type < unconfiguredDevices.size() + 1) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 1);
			} else if (type < unconfiguredDevices.size() + onlineDevices.size() + 2) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 2);
			} else {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder(view, 3);
			}
			return viewHolder;
		}

		@Override
		public int getItemCount() {
			// Three extra rows hold the headers. For example, 2 unconfigured, 1 online and 1
			// offline device give 7 rows.
			int count = unconfiguredDevices.size();
			return count + onlineDevices.size() + offlineDevices.size() + 3;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindItem((ViewHolder) viewHolder, position);
		}

		public void bindItem(ViewHolder viewHolder, int position) {
			// Positions 0, unconfigured + 1 and unconfigured + online + 2 are section headers
			if (position == 0 || position == unconfiguredDevices.size() + 1 || position == unconfiguredDevices.size() + onlineDevices.size() + 2) {
				viewHolder.bind(null, position);
			} else if (position < unconfiguredDevices.size() + 1) {
				viewHolder.bind(unconfiguredDevices.get(position - 1), position);
			} else if (position < unconfiguredDevices.size() + onlineDevices.size() + 2) {
				viewHolder.bind(onlineDevices.get(position - 2 - unconfiguredDevices.size()), position);
			} else {
				viewHolder.bind(offlineDevices.get(position - 3 - unconfiguredDevices.size() - onlineDevices.size()), position);
			}
		}


	}


	@Override
	public String getTitle() {
		return "设备状态";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The cast requires an AppCompatActivity host, and the title is set only when an action
        // bar exists.
        if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.config_Device);
        }
		this.context = activity.getApplicationContext();
		baseContext = new BaseContext(context);
		setLabel(getString(R.string.unconfig_device));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.add_and_refresh, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.all_device_status_list, null);
    	swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.refres_layout);
    	swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		adapter = new RecycleAdapter();
		recyclerView.setAdapter(adapter);
		// Filling the lists here, after the adapter is attached, gives getItemCount non-null lists
		// before the first layout pass.
		onDeviceStatusChange(null);
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Subscribe
	public void onDeviceStatusChange(DevicesUpdated updated) {
		// Only the first lookup passes the context; the later calls use getInstance() without it.
		// The event argument is ignored, so null is accepted.
		unconfiguredDevices=ThirdPartDeviceManager.getInstance(context).getUnconfiguredDevices();
		onlineDevices= ThirdPartDeviceManager.getInstance().getConfiguredFoundDevices();
		offlineDevices= ThirdPartDeviceManager.getInstance().getOfflineDevices();
		adapter.notifyDataSetChanged();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed=false;
        // Add starts SetupDeviceActivity and consumes the item. Refresh shows the spinner and runs
        // onRefresh but leaves consumed false, so the item also reaches super.
        if(item.getItemId()==R.id.menu_add){
			baseContext.startActivities(SetupDeviceActivity.class);
            consumed=true;
        }else if(item.getItemId()==R.id.menu_refresh){
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        if(!consumed){
            consumed=super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
	public void onPause() {
		super.onPause();
		// This is paired with register in onResume, so events arrive only while the fragment is
		// resumed.
		CustomBusProvider.unregister(this);
	}

	@Override
	public void onRefresh() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DeviceFounderService.class);
		// Each refresh starts DeviceFounderService again and shows a toast.
		getActivity().startService(intent);
		DialogInfo.showToast(getString(R.string.refresh_notice));
		// The spinner is turned off after a fixed 2000 ms, not when the service finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		},2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		CustomBusProvider.register(this);
	}
	
}
