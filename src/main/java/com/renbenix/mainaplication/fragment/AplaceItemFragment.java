/*
 * Lists the appliances stored under one device, looked up by that device's name through
 * ElericApliaceDB.getByMac. Each row shows the name, room and image, plus a button that deletes
 * the appliance. The DeviceObjs passed to the constructor is fixed for the fragment's life. The
 * database and the inflater are obtained in onAttach, the views in onCreateView, and the list
 * itself is loaded on each onResume. Until that first load, devices is null and the adapter
 * reports no rows.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.R;

import java.util.List;

/**
 * 某个设备下的家电列表
 */
public class AplaceItemFragment extends UmengFragment implements
		AdapterView.OnItemClickListener {
	private final DeviceObjs deviceObjs;
	private MyAdatper adapter;
	private AbsListView listView;
	private View addView;

	private LayoutInflater inflater;
	private List<ElericApliace> devices;
	private ElericApliaceDB db;

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subtitle;
		Button button;
	}

	private class MyAdatper extends BaseAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			// devices stays null until the first onResume, and this check makes the list render as
			// empty rather than fail.
			return devices == null ? 0 : devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup root) {
			ViewHolder holder;
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.device_list_item, root,
						false);
				holder = new ViewHolder();
				holder.title = (TextView) convertview
						.findViewById(R.id.textViewTitle);
				holder.subtitle = (TextView) convertview
						.findViewById(R.id.textViewSubTitle);
				holder.icon = (ImageView) convertview.findViewById(R.id.imageView1);
				holder.button=(Button)convertview.findViewById(R.id.button1);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			ElericApliace aplace = devices.get(position);
			holder.title.setText(aplace.getName());
			holder.subtitle.setText(aplace.getRoom());
			holder.icon.setImageDrawable(aplace.getImage());
			// All rows share one click listener, the adapter itself. The row position is stored on
			// the button's tag and set again on every bind, because recycled views move between
			// positions.
			holder.button.setOnClickListener(this);
			holder.button.setTag(position);
			return convertview;
		}

		@Override
		public void onClick(View view) {
			// Reads back the Integer tag as a row position by parsing its string form.
			int position=Integer.valueOf(view.getTag().toString());
			// Skips positions that are no longer in the list, for example a tag left over from
			// before the list shrank.
			if(position<devices.size()){
				ElericApliace elericApliace=devices.get(position);
				// Deletes from the database first, then from the in-memory list. Rows after the
				// removed one shift down by one, and the redraw re-tags their buttons with the new
				// positions.
				db.deleteById(elericApliace.getId());
				devices.remove(position);
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * The device whose appliances are listed is passed in here and never replaced.
	 */
	public AplaceItemFragment(DeviceObjs deviceObjs) {
		this.deviceObjs = deviceObjs;
	}

	private void showEmptyHint() {
		// The hint is set only when the layout's empty view is a TextView.
		View emptyView = listView.getEmptyView();
		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText("没有添加家电，请点击添加按钮添加家电");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		db=ElericApliaceDB.getInstance();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// A tap on the add row passes this check but triggers no action here.
		if (view.getId() == addView.getId()) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.config_list, container,
				false);
		addView = rootView.findViewById(R.id.layout_item_add);
		listView = (AbsListView) rootView.findViewById(android.R.id.list);
		adapter = new MyAdatper();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showEmptyHint();

		addView.setOnClickListener(this);
		return rootView;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
							long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries by the device's name through getByMac. Because this runs on every resume,
		// deletions made elsewhere are picked up.
		devices = db.getByMac(deviceObjs.getDeviceName());
		adapter.notifyDataSetChanged();
	}

}
