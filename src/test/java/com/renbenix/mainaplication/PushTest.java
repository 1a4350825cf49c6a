/*
 * Checks that a push sent to the alias the app registered becomes a notification whose tap opens
 * the orders page. The alias is set first, then a message with the extras type shipinfo is pushed
 * to it. The first posted notification's content intent is sent, and the started activity is built
 * from that intent so that it reads the same extras.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbenix.mainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.jpush.JPushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void openingAShipInfoNotificationShowsTheOrdersPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JPushInterface.setAlias(app, "13800000021", null);
		assertTrue(JPushServer.push(app, "13800000021", "订单已发货", "您的订单已发货", "{\"type\":\"shipinfo\"}"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		// Idling lets work that the sent intent posts to the main looper run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
		// The WebView is the first child of the content root.
		WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.orders_url), shadowOf(page).getLastLoadedUrl());
	}
}
