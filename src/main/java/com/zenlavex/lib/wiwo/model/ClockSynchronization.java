/*
 * Sets a gateway's clock from the phone, optionally setting its time zone and DST mode first, and
 * reports success or a result code to one ClockSyncListener for the uid of the current request.
 * syncCurrentPhoneTime sends only the clock command. syncTimezone validates its input and then
 * chains three steps: an RtControl request, a modify-table command that writes time zone and DST
 * into the gateway record, and finally the same clock command. Each step starts from the previous
 * one's success. mUid, mDst and isCanceled are shared by the steps and overwritten by each new
 * request, and cancel sets the flag that the step callbacks check before continuing or reporting.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.DateUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.io.UnsupportedEncodingException;

public class ClockSynchronization {
	static final String TAG = ClockSynchronization.class.getSimpleName();
	private Context mContext;
	/**
	 * DST mode derived by initDST from the requested zone and dst flag, written both into the
	 * gateway command and into the local GatewayDao record.
	 */
	int mDst;
	private ClockSyncListener mClockSyncListener;
	private String mUid;
	boolean isCanceled = false;
	
	public interface ClockSyncListener {
		public void onSuccess(String uid);
		
		public void onFailure(String uid,int resultCode);
	}
	
	public ClockSynchronization(Context context) {
		mContext = context;
	}
	
	final void callBack(int resultCode){
		if (mClockSyncListener != null) {
			if (resultCode == 0) {
				mClockSyncListener.onSuccess(mUid);
			}else {
				mClockSyncListener.onFailure(mUid,resultCode);
			}
		}
	}
	
	final void callbackError(String uid,int resultCode){
		LibLog.e(TAG, "onFailure()-uid:"+uid+",errorCode:"+resultCode);
		// Errors that arrive after cancel are logged but not reported.
		if (!isCanceled) {
			callBack(resultCode);
		}
	}
	
	final void doCs(){
		byte[] cmd = getCsCmd();
		new BaseControl() {
			@Override
			public void onFailure(String uid, int resultCode) {
				callbackError(uid,resultCode);
				
			}
			
			@Override
			public void onSuccess(String uid, byte[] val) {
				LibLog.i(TAG, "onSuccess()-uid:"+uid);
				if (!isCanceled) {
					callBack(0);
				}
			}
		}.control(mContext, mUid, cmd);
	}
	
	final void doModifyTimezone(final int timeZone){
		byte[] cmd = getTmCmd(timeZone);
		// A null command means getTmCmd has already reported 13, so nothing is sent.
		if (cmd != null) {
			new BaseControl() {
				@Override
				public void onFailure(String uid, int resultCode) {
					callbackError(uid, resultCode);
				}

				@Override
				public void onSuccess(String uid, byte[] val) {
					LibLog.i(TAG, "onSuccess()-uid:"+uid);
					if (!isCanceled) {
						GatewayDao  gatewayDao = new GatewayDao(mContext);
						// The local gateway record is updated only after the gateway accepts the
						// change; the clock sync then runs as the final step.
						gatewayDao.updTimeZoneAndDST(uid, timeZone, mDst);
						doCs();
					}
				}
			}.control(mContext, mUid, cmd);
		}
	}
	
	private void doRt(final float timeZone,final boolean dst){
		new RtControl() {
			@Override
			public void onRtResult(String rtUid, int rtResult) {
				LibLog.d(TAG, "onRtResult()-rtUid:"+rtUid+",result:"+rtResult);
				if (isCanceled) {
					LibLog.e(TAG, "onRtResult()-canceled");
					return;
				}
				if (rtResult == 0) {
					// The cast truncates toward zero, so 5.5 becomes 5 and -3.5 becomes -3; the
					// half hour is carried only by the mDst value set just before.
					initDST(timeZone, dst);
					doModifyTimezone((int) timeZone);
				}else {
					callBack(rtResult);
				}
			}
		}.rt(mContext, mUid, 4);
		
	}
	/**
	 * Get the clock synchronization command, carrying the current time in NTP seconds.
	 * 
     * @return
     */
    private byte[] getCsCmd() {
        long date = System.currentTimeMillis(); //LocalTime
        // For example, 1,000,000,000,000 ms becomes 1,000,000,000 s, plus 2,208,988,800, giving
        // 3,208,988,800.
        long time = date/1000 + 2208988800L;// NTP counts seconds from the year 1900
        LibLog.d(TAG, "getCsCmd()-date:"+DateUtil.millisecondToDateStr2(date)+
        		",time:"+time);
        return CmdManage.getClockSynchronizationCmd(mUid, 0,time);
    }
	
	private byte[] getTmCmd(int timeZone) {
		GatewayDao  gatewayDao = new GatewayDao(mContext);
		byte[] bytes = null;
		Gateway gateway = gatewayDao.queryGatewayByUid(mUid);
		if (gateway == null) {
			callBack(13);
		}else{
			// The time zone and DST are set on the loaded record, and the whole record goes into
			// the modify-table command.
			gateway.setTimeZone(timeZone);
			gateway.setDST(mDst);
			try {
				TableManager tableManager = new TableManager();
				bytes = tableManager.getModifyTableCmd(1,gateway,TableUtil.getTableNameByTableNo(4));
				if (bytes == null) {
					callBack(13);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				callBack(13);
			}
		}
        return bytes;
	}
	
	final void initDST(float timeZone,boolean dst) {
        String timeZoneStr = timeZone +""; 
        int dotIndex = timeZoneStr.indexOf(".");
        // Example: 5.5 gives "5.5" and tail "5", so mDst is 2 with dst and 3 without; 8.0 gives
        // tail "0", so mDst is 0 or 1. Only a tail of exactly 5 counts as a half hour, and a
        // string without a dot leaves mDst unchanged.
        if (dotIndex>0) {
        	String tail = timeZoneStr.substring(dotIndex+1);
            int tailInt = Integer.valueOf(tail).intValue();// 提取小数点后面一位的数
            if (tailInt == 5) {
                if (dst) {
                    mDst = 2;
                } else {
                    mDst = 3;
                }
            } else {
                if (dst) {
                    mDst = 0;
                } else {
                    mDst = 1;
                }
            }
        }
    }
	
	public void cancel(){
		isCanceled = true;
	}
	
	public void setClockSyncListener(ClockSyncListener clockSyncListener) {
		mClockSyncListener = clockSyncListener;
	}
	
	/**
	 * Clock synchronization of wireless host<br>.
	 * 无线主机时钟同步.
	 * @param uid  
	 */
	public void syncCurrentPhoneTime(String uid) {
		mUid = uid;
		// Clearing the flag lets a reused instance report again after an earlier cancel.
		isCanceled = false;
		doCs();
	}
	
	/**
	 * Modify timezone<br>.
	 * 修改时区同步.
	 * @param uid
	 * @param timeZone 时区.
	 * @param dst 是否实行夏令时.
	 */
	public void syncTimezone(String uid,final float timeZone,final boolean dst){
		mUid = uid;
		isCanceled = false;
		// A null uid is rejected with 51, and a zone that DateUtil.checkTimeZone refuses is
		// rejected with 52, before any request is sent.
		if (mUid == null) {
			callBack(51);
			return;
		}
		if (!DateUtil.checkTimeZone(timeZone)) {
			callBack(52);
			return;
		}
		doRt(timeZone, dst);
		
	}
	
}
