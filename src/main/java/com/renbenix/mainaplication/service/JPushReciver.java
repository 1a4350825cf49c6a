/*
 * Receives JPush broadcasts and logs each one with its extras, but acts only when the user opens a
 * notification. For that action the type field of the extra JSON is mapped to a numeric action.
 * shipinfo opens ShopActivity on the orders URL in a new task. preference does nothing, webpage
 * only reads its content field, and an unknown type is logged. Registration ids, custom messages,
 * rich push callbacks and connection changes are only logged.
 */
package com.renbenix.mainaplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReciver extends BroadcastReceiver {
    private static final String TAG = "JPush";



    /**
     * Writes one line per extra. The notification id is read as an int and the connection change
     * as a boolean so their typed values print, and every other key is read as a string.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logging runs before the action dispatch, so every intent's extras are walked here first.
        LogManager.e(intent.getAction()+"|"+bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // nothing to do for this action

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String content= bundle.getString("cn.jpush.android.EXTRA");
            try {
                // The extra must be JSON with a type field; malformed JSON or a missing type
                // throws JSONException, which the catch below handles, so nothing is opened.
                final JSONObject jsonObject= new JSONObject(content);
                int actionType=0;
                String type= jsonObject.getString("type");
                // Two-step mapping, e.g. "shipinfo" gives 0, "preference" 1, "webpage" 2, and
                // anything else -1, which falls to the default branch and is logged.
                switch (type){
                    case("webpage"):
                        actionType=2;
                    break;
                    case("shipinfo"):
                        actionType=0;
                        break;
                    case("preference"):
                        actionType=1;
                        break;
                    default:
                        actionType=-1;
                }
                switch (actionType){
                case 0:
                    Intent intent1 = new Intent();
                    intent1.setClass(MyApplication.context, ShopActivity.class);

                    // ShopActivity receives the page to load in the "url" extra.
                    intent1.putExtra("url", KeyList.ordersUrl);


                    // Required because the activity is started from the application context rather
                    // than from an Activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.context.startActivity(intent1);
                    break;
                case 1:
                    break;
                case 2:
                    // webpage also needs a content field; if it is missing, getString throws and
                    // the catch below handles it.
                    String url = jsonObject.getString("content");

                    break;
                default:
                    LogManager.f(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
