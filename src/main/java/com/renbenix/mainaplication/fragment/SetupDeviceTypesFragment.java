/*
 * Shows a vertical list of device setup handlers and starts the chosen handler's add-device flow
 * when a row is tapped. onAttach fills setupItems in a fixed order and creates the adapter, and
 * the RecyclerView adapter reads setupItems by position, so row order equals insertion order.
 * Activity results reaching this fragment are passed on to every handler, each left to decide
 * whether the result is its own. A tap first checks a stored flag for a trial account; while it is
 * set, the user is offered a logout instead of setup.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.config.AddDeviceAbs;
import com.renbenix.mainaplication.thirdpart.config.BroadLinkSetup;
import com.renbenix.mainaplication.thirdpart.config.BroadLinkSetup2;
import com.renbenix.mainaplication.thirdpart.config.DogSetup;
import com.renbenix.mainaplication.thirdpart.config.HaierSetup;
import com.renbenix.mainaplication.thirdpart.config.HuanTengSetup;
import com.renbenix.mainaplication.thirdpart.config.OriboSetup;
import com.renbenix.mainaplication.thirdpart.config.RevogiSetup;
import com.renbenix.mainaplication.thirdpart.config.TalletroSetup;
import com.renbenix.mainaplication.thirdpart.config.XiaoKSetup;
import com.renbenix.mainaplication.thirdpart.config.YingShiSetup;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

/**
 * 选择设备配置类型
 */
public class SetupDeviceTypesFragment extends UmengFragment {

    private SwitchGridAdapter adapter;
    private RecyclerView recyclerView;
    private int flags;
    private UmengActivity activity;
    /**
     * Only appended to, in onAttach; the adapter's item count and each row's name, icon and click
     * action all come from this list by index.
     */
    final ArrayList<AddDeviceAbs> setupItems = new ArrayList<AddDeviceAbs>();
    /**
     * Replaced with whatever the tapped handler's startAddDevice returns, on every tap that passes
     * the trial-account check.
     */
    ArrayList<DeviceObjs> devices;
    private ProgressDialog progressDialog;

    @Override
    public String getTitle() {
        return "连接新设备";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is only logged; each handler receives just the data intent and result
        // code.
        LogManager.e("" + requestCode + " | " + resultCode);
        // Every handler gets every result, in list order, regardless of which one launched the
        // activity.
        for (AddDeviceAbs item : setupItems) {
            item.onActivityResult(data, resultCode);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity() returns the host; the cast requires it to be a
        // UmengActivity.
        this.activity = (UmengActivity) getActivity();
        // Insertion order here is the on-screen order; YingShiSetup and HuanTengSetup also receive
        // this fragment, unlike the others.
        setupItems.add(new DogSetup(activity));
        setupItems.add(new OriboSetup(activity));
        setupItems.add(new BroadLinkSetup(activity));
        setupItems.add(new BroadLinkSetup2(activity));
        setupItems.add(new RevogiSetup(activity));
        setupItems.add(new HaierSetup(activity));
        setupItems.add(new YingShiSetup(activity, this));
        setupItems.add(new TalletroSetup(activity));
        setupItems.add(new HuanTengSetup(activity, this));
        setupItems.add(new XiaoKSetup(activity));
        adapter = new SwitchGridAdapter();
        setTitleText(getString(R.string.set_up_type_devicefound));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_setup_device_types, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Vertical, non-reversed layout, so setupItems index 0 is the top row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.set_up_device_found);
    }

    /**
     * Holds the row's icon and title views so binding does not repeat the findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public boolean selected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.list_item_image);
            titleView = (TextView) itemView.findViewById(R.id.list_item_tv);
        }

        /**
         * 绑定
         *
         * @param position 点击项的位置
         */
        public void bind(final int position) {
            // bind is called on every (re)bind, so the text, icon and click listener always
            // reflect the position now shown, even on a recycled view.
            titleView.setText(setupItems.get(position).getName());
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(setupItems.get(position).getIconRes());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A stored trial-account flag blocks setup: the user must confirm a logout
                    // before any handler runs.
                    if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")) {
                        DialogInfo.showTwoButtonDialog("需要退出试用帐号", "当前是试用帐号，需要退出试用帐号才能使用您自己的帐号", getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming logs out, clears the trial flag so the next visit is
                                // not blocked, and closes the host activity.
                                User.logout(getActivity());
                                MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false);
                                getActivity().finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Cancelling only closes the dialog; no setup starts and the flag
                            // stays set.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else
                        devices = setupItems.get(position).startAddDevice();
                }
            });
        }
    }

    /**
     * Creates holders and binds them purely by index into setupItems.
     */
    private class SwitchGridAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so the RecyclerView's layout params
            // apply while the RecyclerView itself adds the view.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The count is read from setupItems on each call, so it is zero until onAttach has
            // filled the list.
            return setupItems.size();
        }
    }
}
