package com.renbenix.mainaplication.scene;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.renbenix.mainaplication.AccountsTest;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.util.ElericApliasType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import standin.backend.BackendUsers;

/** What the scene tests start from: a signed-in account and a Haier oven in the kitchen. */
final class Home {
	static final String OVEN_TYPE = "101c1200240008101e0202918000170000000000000000000000000000000000";

	private Home() {
	}

	/** A new backend account, signed in as User.signIn leaves it. */
	static BackendUsers.Account signIn(String phone) {
		standin.StandIns.start();
		return AccountsTest.signIn(phone);
	}

	/**
	 * A Haier oven on the uSDK stand-in (with its power codes in its config), found and put in the
	 * kitchen under its MAC as name (tests of one sandbox share the app's database).
	 */
	static uSDKDevice oven(String mac) throws IOException {
		FileWriter config = new FileWriter(new File(MyApplication.context.getFilesDir(), OVEN_TYPE + "_config_v2"));
		config.write("^20v001\n^20v002\n");
		config.close();
		uSDKDevice device = new uSDKDevice(mac, OVEN_TYPE, "127.0.0.1", uSDKDeviceStatusConst.STATUS_READY);
		uSDKDeviceManager.getSingleInstance().registerDevice(device);
		HaierOven oven = new HaierOven(device, null);
		ThirdPartDeviceManager.getInstance().onDeviceFound(oven);
		BaseElericApliace apliace = new BaseElericApliace(oven, ElericApliasType.OVEN);
		apliace.setRoom("厨房");
		apliace.setName(mac);
		apliace.save();
		return device;
	}

	/** The shown view whose text is exactly text, or null. */
	static TextView text(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the list row that holds the view, as a tap on it does. */
	static void clickRow(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static TextView text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}
}
