package com.renbenix.mainaplication.fragment.dummy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * Rows of a device's running status: each ValueBean shows its title with its label under it. The
 * list is kept by reference, so changes to it show after notifyDataSetChanged.
 */
public class StatusItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ValueBean> items;

    public StatusItemAdapter(LayoutInflater inflater, List<ValueBean> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ValueBean bean = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getLabel());
        return convertView;
    }
}
