/*
 * Remembers for each gateway uid whether it uses UDP (1) or TCP (2), stored in the private "wiwo"
 * preferences with the uid itself as the key. getModel first calls NetUtil.checkNetNew. A nonzero
 * result forces TCP and stores it; otherwise the stored value is returned, with UDP as the
 * default. The save methods write one uid or a batch in a single commit.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.List;

public class SocketModelCahce {

	private static final String TAG = SocketModelCahce.class.getSimpleName();

	public static final int UDP = 1;
	public static final int TCP = 2;

	public static int getModel(Context context, String uid) {
		// Starts at UDP, which is also the result for a null context or uid.
		int socketModel = 1;
		if (context != null && uid != null) {
			int net = NetUtil.checkNetNew(context);
			if (net != 0) {
				// The TCP choice is written back and overwrites any UDP stored for this uid.
				saveModel(context, uid, TCP);
				socketModel = TCP;
			} else {
				SharedPreferences s = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
				if (s == null) {
					if (net != 0) {
						socketModel = TCP;
					}
				} else {
					socketModel = s.getInt(uid, UDP);
				}
			}
		}
		return socketModel;
	}
    
	public static void saveModel(Context context, String uid, int socketModel) {
		LibLog.d(TAG, "saveModel()-uid=" + uid + ",model=" + socketModel);
		SharedPreferences s = context.getSharedPreferences("wiwo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt(uid, socketModel);
		e.commit();
	}

	public static void saveModels(Context context, List<Gateway> gateways, int socketModel) {
		LibLog.d(TAG, "saveModels()");
		SharedPreferences s = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		// One editor is shared by every uid, so the batch is committed together. A null list or
		// array throws before anything is written.
		SharedPreferences.Editor e = s.edit();
		for (Gateway gw:gateways) {
			e.putInt(gw.getUid(), socketModel);
		}
		e.commit();
	}
	
	public static void saveModels(Context context, String[] uids, int socketModel) {
		LibLog.d(TAG, "saveModels()-model=" + socketModel);
		SharedPreferences s = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		for (String uid:uids) {
			e.putInt(uid, socketModel);
		}
		e.commit();
	}
}
