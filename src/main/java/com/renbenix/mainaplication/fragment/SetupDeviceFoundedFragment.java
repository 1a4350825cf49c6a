/*
 * Lists the devices handed in at construction and, when one is tapped, asks the user for a Wi-Fi
 * network and password, then runs a SetDogThread to configure that device by its device name.
 * onAttach must run before setupDevice can be reached, because it creates the adapter and the
 * WifiHelp that the thread uses. The adapter and the click handler both read the shared devices
 * list by position. The thread's listener reports the outcome, which is moved to the UI thread to
 * close dialogs and then either finish the host activity or show a failure toast.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.SetDogThread;
import com.renbenix.mainaplication.util.dog.SetupListener;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

/**
 * 发现新设备后显示设备列表，点击一项进行配置
 */
public class SetupDeviceFoundedFragment extends UmengFragment {
    private Context context;
    WifiHelp wifiHelper;

    /**
     * Starts empty, so the no-argument constructor yields zero rows; the other constructor
     * replaces it with the caller's list reference, so later changes the caller makes to that list
     * are seen here.
     */
    ArrayList<DeviceObjs> devices = new ArrayList<DeviceObjs>();
    private SwitchGridAdapter adapter;
    private ListView listView;
    private UmengActivity activity;

    public SetupDeviceFoundedFragment(ArrayList<DeviceObjs> devices) {
        this.devices = devices;
    }

    public SetupDeviceFoundedFragment() {
    }

    /**
     * 配置设备
     *
     * @param name 设备名字
     */
    final void setupDevice(final String name) {
        DialogInfo.showWifiSsidPicker(activity, new IOnSetedDone() {
            @Override
            public void onSetDone(String ssid, String psd) {
                // The thread receives the WifiHelp created in onAttach, which is why this flow
                // depends on the fragment having been attached first.
                final SetDogThread setDog = new SetDogThread(getActivity(), ssid, psd, wifiHelper);
                // The loading dialog stays up until the result handler calls
                // DialogInfo.dismissAll, whether setup succeeded or failed.
                DialogInfo.showLoadingDialog(getActivity(), getString(R.string.set_up_device_dog));
                setDog.setListener(new SetupListener() {

                    @Override
                    public void onSetupResult(final boolean success) {
                        LogManager.e("set dog result " + success);
                        // The result is posted with runOnUiThread because dialogs and toasts must
                        // be touched on the UI thread; if the fragment is detached by then,
                        // getActivity() is null and the result is only logged.
                        final Activity host = getActivity();
                        if (host != null)
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogInfo.dismissAll();
                                    if (success) {
                                        DialogInfo.showToast(host.getString(R.string.dog_config_sucess));
                                        // On success the whole host activity closes, ending the
                                        // setup flow; on failure the list stays so the user can
                                        // tap a device again.
                                        host.finish();
                                    } else {
                                        DialogInfo.showToast(host.getString(R.string.dog_config_fail));
                                    }

                                }
                            });
                    }
                });
                // The listener is attached before the run starts, so the result callback already
                // has a target when it fires.
                setDog.setupWithRetry(name, false);
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag so getView calls findViewById only once per
     * inflated row.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public boolean selected;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a UmengActivity; any other activity throws
        // ClassCastException during attach.
        this.activity = (UmengActivity) activity;
        // The application context kept here is what the adapter uses to inflate rows.
        context = activity.getApplicationContext();
        adapter = new SwitchGridAdapter();
        wifiHelper = new WifiHelp(activity);
        setTitleText(getString(R.string.set_up_device_found));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.config_list, null);
        listView = (ListView) view.findViewById(R.id.config_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes devices directly, which matches the rows because getCount
                // returns devices.size() and getView renders the list in order.
                setupDevice(devices.get(position).getDeviceName());
            }
        });

        LinearLayout addBut = (LinearLayout) view.findViewById(R.id.layout_item_add);
        // The layout's add row is hidden because this screen only picks from devices already
        // found.
        addBut.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Holds no data of its own: every method reads the enclosing fragment's devices list at call
     * time.
     */
    private class SwitchGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A null view means no recycled row is available, so a new row is inflated and its
            // holder stored as the tag; otherwise the tag from the earlier inflate is reused.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item,
                        null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.list_item_image);
                holder.titleView = (TextView) view.findViewById(R.id.list_item_tv);
                holder.subtitleView = (TextView) view.findViewById(R.id.list_item_sub_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 设置内容
            holder.titleView.setText(devices.get(position).getDescription());
            holder.subtitleView.setText(devices.get(position).getDeviceName());
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            // The icon comes from the device's type, so every device of one type shows the same
            // image.
            holder.iconView.setImageResource(devices.get(position).getDeviceType().getIconRes());
            return view;
        }

    }
}
