/*
 * Lists the appliances stored in ElericApliaceDB under the device's name and lets the button on
 * each row delete that appliance. The database handle and inflater are taken in onAttach, the list
 * view is built in onCreateView, and onResume then queries by device name and installs a fresh
 * adapter. Deleting removes the entry from the database by id and from the in-memory list by
 * position, then redraws.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.app.Fragment;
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
 * A fragment representing a list of Items.
 */
class FixTimeFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Filled in onResume by a query keyed on the device name; the adapter and the delete handler
     * both index into it.
     */
    private List<ElericApliace> apliaces;
    private AbsListView listView;

    private LayoutInflater inflater;

    /**
     * Replaced by a new adapter on every resume.
     */
    private MyAdatper adapter1;

    private final DeviceObjs device;
    private ElericApliaceDB db;


    /**
     * Needs the device whose name keys the database query.
     */
    public FixTimeFragment(DeviceObjs device) {
        this.device = device;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.db = ElericApliaceDB.getInstance();
        this.inflater = LayoutInflater.from(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);


        listView = (AbsListView) view.findViewById(android.R.id.list);
        // The adapter that actually shows rows is created and set again in onResume, after the
        // query runs.
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(this);//设置点击监听

        // The message tells the user no devices have been added and to press the add button to add
        // one.
        setEmptyText("没有添加任何设备，请点击添加按钮添加您有的设备");
        return view;
    }

    private void setEmptyText(CharSequence emptyText) {
        // Does nothing when the list has no empty view or the empty view is not a TextView.
        View emptyView = listView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Queried afresh on each resume so rows reflect entries added or removed elsewhere.
        apliaces = db.getByMac(device.getDeviceName());
        adapter1 = new MyAdatper();
        listView.setAdapter(adapter1);
    }


    /**
     * Row adapter that is also the single click listener for every row's delete button.
     */
    private class MyAdatper extends BaseAdapter implements View.OnClickListener {

        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
            ImageView iconView;
            Button button;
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.textViewSubTitle);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.button = (Button) convertView.findViewById(R.id.button1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ElericApliace apliace = apliaces.get(pos);
            holder.titleView.setText(apliace.getName());
            holder.subtitleView.setText(apliace.getRoom());
            holder.iconView.setImageDrawable(apliace.getImage());
            // One listener serves all buttons; the position stored in the tag tells onClick which
            // row was pressed.
            holder.button.setOnClickListener(this);
            holder.button.setTag(pos);


            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the row position from the tag set in getView; the bounds check skips a
            // position past the end, for example a tag of 3 when only 3 entries remain after a
            // removal.
            int pos = Integer.valueOf(v.getTag().toString());
            if (pos < apliaces.size()) {
                final ElericApliace apliace = apliaces.get(pos);
                // The database row is deleted by id first, then the same entry is removed from the
                // list by position, keeping both in step before the redraw.
                db.deleteById(apliace.getId());
                apliaces.remove(pos);//移除该数据
                adapter1.notifyDataSetChanged();//刷新UI
            }
        }
    }
}
