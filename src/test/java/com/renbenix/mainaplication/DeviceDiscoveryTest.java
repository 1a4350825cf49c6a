package com.renbenix.mainaplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renbenix.mainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.device.LanDevices;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {

	/** Runs the services the app asked to start, as the system would. */
	static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static List<String> rows(RecyclerView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			list.measure(0, 0);
			list.layout(0, 0, 480, 2000);
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			TextView title = (TextView) holder.itemView.findViewById(R.id.list_item_tv);
			TextView sub = (TextView) holder.itemView.findViewById(R.id.list_item_sub_tv);
			rows.add(title.getText() + (sub.getVisibility() == 0 ? " " + sub.getText() : ""));
		}
		return rows;
	}

	@Test
	public void foundDevicesShowInTheStatusTab() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		standin.StandIns.start();
		onWifi();
		com.iii360.sup.common.utl.BaseContext prefs = new com.iii360.sup.common.utl.BaseContext(RuntimeEnvironment.getApplication());
		prefs.setPrefString("PKEY_TALLETRO_GATEWAY_ID", LanDevices.talletro.mac);
		prefs.setPrefString("PKEY_TALLETRO_PASSWORD", LanDevices.talletro.password);
		ConfigDeviceActivity activity = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		runServices();
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
		Waits.until("devices", 60000, () -> {
			List<String> rows = rows(list);
			return rows.toString().contains(LanDevices.reco.mac) && rows.toString().contains(LanDevices.dog.mac)
					&& rows.toString().contains(LanDevices.revogi.mac) && rows.toString().contains(LanDevices.yaoKongBao.name())
					&& rows.toString().contains(LanDevices.broadLink.name()) && rows.toString().contains(LanDevices.wiwoSocket.name())
					&& rows.toString().contains(LanDevices.allOne.name()) && rows.toString().contains("0123456789ABCDEF");
		});
	}
}
