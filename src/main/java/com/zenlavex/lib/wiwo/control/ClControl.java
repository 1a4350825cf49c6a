/*
 * Logs in to a gateway. cl() loads the gateway by uid on a background thread. It builds a UDP
 * login packet with the local password when the socket model is 1, or a TCP one with the remote
 * password when it is 2, and sends it through control(). Every outcome ends in onClResult: 0 on
 * success, 13 when no gateway is stored, otherwise the failure code from BaseControl.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;

public abstract class ClControl extends BaseControl{

	final static String TAG = ClControl.class.getSimpleName();
	//失败成功都在里边回掉
	public abstract void onClResult(String uid, int requestCode);

	/**
	 * 登录设备
	 * @param context
	 * @param uid
     */
	public void cl(final Context context, final String uid) {
		new AsyncTask<Void, Void, Gateway>() {

			@Override
			protected Gateway doInBackground(Void... params) {
				return new GatewayDao(context).queryGatewayByUid(uid);
			}

			@Override
			protected void onPostExecute(Gateway gateway) {
				if (gateway == null) {
					LibLog.e(TAG, "login()-\u83b7\u53d6\u4e0d\u5230\u7f51\u5173\u5bf9\u8c61[" + uid + "]");
					onClResult(uid,13);
				} else {
					// When the model is neither 1 nor 2, out stays null and control() reports 13.
					byte[] out = null;//登录包
					int model = SocketModelCahce.getModel(context, uid);
					if (model == 1) {//内网
						out = CmdManage.getUdpLoginCmd(uid, gateway.getLocalPassword());
					} else if (model == 2) {//外网
						out = CmdManage.getTcpLoginCmd(uid, gateway.getRemotePassword());
					}
					control(context, uid, out);
				}
			}
		}.execute();
	}

	@Override
	public void onSuccess(final String uid, final byte[] data) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// In model 2, for products of type 0, reply byte 23 is stored as the status of
				// both the device and the gateway before onClResult(uid, 0) runs.
				if (SocketModelCahce.getModel(mContext, uid) == 2) {//外网返回的数据额外处理
					GatewayDao gatewayDao = new GatewayDao(mContext);
					Gateway gateway = gatewayDao.queryGatewayByUid(uid);
					if (gateway != null && AppTool.obtainProduct(gateway.getModel()) == 0) {
						int status = data[23] & 0xff;
						DeviceDao deviceDao = new DeviceDao(mContext);
						deviceDao.updDeviceStatus(uid, status);// 修改相应的设备状态
						gatewayDao.updStatus(uid, status);// 更新网关状态
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				onClResult(uid,0);
			}
		}.execute();
	}
	@Override
	public void onFailure(String uid, int requestCode) {
		onClResult(uid,requestCode);
	}




}
