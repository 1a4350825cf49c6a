/*
 * Listens between start() and stop() for broadcasts with action cn.bong.android.action.msg and
 * forwards the second byte of each message body to one shared Bong device, which is created and
 * registered under the name "bong" on the first event. stop() must follow start(), since Android
 * throws when unregistering a receiver that is not registered.
 */
package com.renbenix.mainaplication.thirdpart.eventListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.Bong;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;

public class BongAppRecever extends AbstractListener {

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

	};

	public BongAppRecever(Context context) {
		super(context);
	}

	@Override
	public void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.bong.android.action.msg");
		context.registerReceiver(receiver, filter);
	}

	public void handleIntent(Intent intent) {
		try {
			if (intent.getExtras() != null) {
				String msgType = intent.getExtras().getString("msg_type");
				byte[] data = intent.getByteArrayExtra("msg_body");
				// Bodies shorter than two bytes are ignored; a missing body throws and lands in
				// the catch-all below, as does any other failure in this path.
				if (data.length > 1) {
					byte i = data[1];
					LogManager.e("i" + i);
					Bong bong = (Bong) ThirdPartDeviceManager.getInstance()
							.getFoundDevice("bong");
					if (bong == null) {
						bong = new Bong("bong");
						ThirdPartDeviceManager.getInstance().onDeviceFound(
								bong);
					}
					bong.onBongEvent(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void stop() {
		context.unregisterReceiver(receiver);
	}

}
