/*
 * Shows an air-sensor appliance's readings as a three-column grid, with a background image and
 * quality icon picked from the sensor's air-quality value. The constructor keeps the appliance
 * only if it is an AirSensorApliace. Otherwise onAttach shows an error message and the grid stays
 * empty. The fragment listens on the event bus from onAttach to onDetach. Each DevicesStatus
 * event, and each onResume, reloads the sensor values and redraws the grid and images.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AboutAirFragment extends ApliaceFragment {


    private final int[] backgroundResIds = new int[]{R.drawable.bg_air_good, R.drawable.bg_air_unlike, R.drawable.bg_air_bad, R.drawable.bg_air_terrible};
    private final int[] qualityIconResIds = new int[]{R.drawable.ic_quality_good, R.drawable.ic_quality_soso, R.drawable.ic_quality_soso, R.drawable.ic_quality_soso};

    /**
     * Replaced on every status event by the sensor's current list. The adapter reads this field
     * directly, so notifyDataSetChanged makes it use the new list.
     */
    private ArrayList<ValueBean> sensorItems;

    private MyAdapter adapter;
    /**
     * Set in onAttach from the activity and used by the adapter to inflate item views.
     */
    private LayoutInflater inflater;

    @Bind(R.id.air_bg)
    ImageView airBg;
    @Bind(R.id.air_qulity)
    ImageView airQuality;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.appbar)
    AppBarLayout appBar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private AirSensorApliace sensor;

    public AboutAirFragment(final ElericApliace elericApliace) {
        super(elericApliace);
        if (elericApliace instanceof AirSensorApliace)
            sensor = (AirSensorApliace) elericApliace;
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        inflater = LayoutInflater.from(context);
        if (sensor == null)
            DialogInfo.showMessage(getString(R.string.unknownerror));
        // Registered here rather than in onResume, so events arrive for the whole time the
        // fragment is attached, including while it is paused. The handler therefore checks adapter
        // and airBg for null, because events can come before the view exists or after it is
        // unbound.
        CustomBusProvider.register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_air, container, false);
        ButterKnife.bind(this, rootView);

        // Without a sensor the grid gets an empty list, so getItemCount returns zero.
        sensorItems = sensor != null ? sensor.getSensorValues() : new ArrayList<ValueBean>();
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return rootView;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        CustomBusProvider.unregister(this);
    }


    @Subscribe
    public void onDeviceStatusChange(final DevicesStatus status) {
        if (sensor != null) {
            sensorItems = sensor.getSensorValues();
            if (adapter != null)
                adapter.notifyDataSetChanged();

            // A value of -1 leaves both images unchanged; for example, a value of 2 selects
            // bg_air_bad with ic_quality_soso.
            if (airBg != null && sensor.getAirQualityValue() != -1) {
                airBg.setImageResource(backgroundResIds[sensor.getAirQualityValue() % backgroundResIds.length]);
                airQuality.setImageResource(qualityIconResIds[sensor.getAirQualityValue() % backgroundResIds.length]);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes null because the handler never reads its event argument and only re-reads the
        // sensor.
        onDeviceStatusChange(null);
    }

    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return sensorItems.size();
        }


        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.about_air_item, parent, false);
            return new ViewHolder(view);
        }


        public void bindItemViewHolder(ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions.
            return (long) position;
        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            bindItemViewHolder(viewHolder, i);
        }
    }

    private class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        View backgroundView;

        ImageView imageView;
        TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.backgroud);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            contentView = (TextView) itemView.findViewById(R.id.content);

        }


        /**
         * Shows the item's icon resource and its title and label joined by a colon; for example,
         * title PM2.5 and label 30 show PM2.5:30.
         */
        public void bind(int position) {

            ValueBean item = sensorItems.get(position);

            contentView.setText(item.getTitle() + ":" + item.getLabel());
            imageView.setImageResource(item.getIconRes());

        }
    }
}
