/*
 * Handles per-socket operations for one gateway uid: renaming, changing the password, deleting,
 * locking and unlocking. Renaming and locking first call RtControl.rt with 4. Only when that
 * reports 0 for this uid do they load the stored Gateway, change one field and build a
 * table-modify command with TableManager. BaseControl then sends the command, and the new value is
 * written to GatewayDao only after the device reports success. The DeviceHelper overrides that
 * take HostHelper callbacks have empty bodies, so callers must use the overloads that take this
 * class's nested result interfaces.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.io.UnsupportedEncodingException;

/**
 * Description: 插座相关操作
 */
public class SocketHelper implements DeviceHelper{

	/**
	 * 上下文
	 */
	Context mContext;

	/**
	 * 插座UID
	 */
	String mUid;
	
	/**
	 * 网关数据库操作
	 */
	GatewayDao mGatewayDao;
	
	/**
	 * mUid must be non-null, because the rt callbacks call mUid.equals on it.
	 */
	public SocketHelper(Context context, String uid) {
		mContext = context;
		mUid = uid;
		mGatewayDao = new GatewayDao(mContext);
	}
	
	/**
	 * 修改名称,使用 {@link SocketHelper#modifyName(String, ModifyNameResult)}
	 */
	@Override
	public void modifyName(String name, HostHelper.ModifyNameResult modifyNameResult) {}
	
	/**
	 * 修改名称
	 * <br/>
	 * @param name 新名称
	 * @param modifyNameResult 修改名称状态回调,0 - 成功,其他为错误码
	 */
	public void modifyName(final String name, final ModifyNameResult modifyNameResult) {

		new RtControl() {
			@Override
			public void onRtResult(String uid, int result) {
				// Results for other uids are ignored, and in that case the caller gets no callback
				// from this rt listener.
				if (mUid.equals(uid)) {
					if (result == 0) {
						BaseControl baseControl = new BaseControl() {
							@Override
							public void onFailure(String uid, int errorCode) {
								if (modifyNameResult != null) {
									modifyNameResult.onModifyNameResult(uid, errorCode, name);
								}
							}

							@Override
							public void onSuccess(String uid, byte[] cmdBody) {
								// The local name changes only after the device acknowledges, so a
								// failed send leaves the stored name as it was.
								mGatewayDao.updGatewayName(uid, name);
								if (modifyNameResult != null) {
									modifyNameResult.onModifyNameResult(uid, 0 , name);
								}
							}
						};
						// cmd stays null if there is no stored gateway, if encoding throws, or if
						// the builder returns null; each of these ends in the 13 callback below.
						byte[] cmd = null;
						Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
						if (gateway != null) {
							try {
								gateway.setName(name);
								// The name is set on the copy loaded from the database, so the
								// stored row is not changed until onSuccess.
								cmd = new TableManager().getModifyTableCmd(1, gateway, TableUtil.getTableNameByTableNo(4));
								if (cmd != null) {
									baseControl.control(mContext, mUid, cmd);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if (cmd == null && modifyNameResult != null) {
							modifyNameResult.onModifyNameResult(uid, 13, name);
						}
					} else {
						// A non-zero rt status is passed on unchanged, unlike doLock, which turns
						// it into 13.
						if (modifyNameResult != null) {
							modifyNameResult.onModifyNameResult(uid, result, name);
						}
					}
				}
			}
		}.rt(mContext, mUid, 4);
		
	}

	public interface ModifyNameResult {
		void onModifyNameResult(String uid, int errorCode ,String newNameString);
	}

	/**
	 * 修改密码,使用 {@link SocketHelper#modifyPassword(String, String, ModifyPasswordResult)}
	 */
	@Override
	public void modifyPassword(String oldPassword, String newPassword,
			HostHelper.ModifyPasswordResult modifyPasswordResult) {
	
	}
	
	/**
	 * 修改设备密码
	 * <br/>
	 * 
	 * @param oldPassword
	 *            原密码
	 * @param newPassword
	 *            新密码
	 * @param result
	 *            修改密码状态回调,0 - 修改成功,其他为错误码
	 */
	public void modifyPassword(String oldPassword, final String newPassword,
			final ModifyPasswordResult result) {
			// Unlike renaming and locking, no rt check is made first; the command goes out
			// straight away with the current session id.
			BaseControl baseControl = new BaseControl() {
				@Override
				public void onFailure(String uid, int errorCode) {
					if (result != null) {
						result.onModifyPasswordResult(uid, errorCode);
					}
				}
				
				@Override
				public void onSuccess(String uid, byte[] cmdBody) {
					// The password is written on a background thread, and the callback runs in
					// onPostExecute only after that write finishes. It reports mUid rather than
					// the uid that onSuccess received.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							mGatewayDao.updPassword(mUid, newPassword);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result1) {;
							if (result != null) {
								result.onModifyPasswordResult(mUid, 0);
							}
						}
						
					}.execute();
				}
			};
			byte[] cmd = CmdManage.getModifyRemotePasswordCmd(mUid, oldPassword, newPassword, WiwoGlobal.getSessionId(mContext));
			baseControl.control(mContext, mUid, cmd);
	}

	public interface ModifyPasswordResult {
		/**
		 * 修改密码状态回调
		 */
		void onModifyPasswordResult(String uid, int result);
	}

	/**
	 * 删除当前设备
	 *
	 *使用 {@link SocketHelper#delete(DeleteResult)}
	 */
	@Override
	public void delete(HostHelper.DeleteResult deleteResult) {
		
	}
	
	
	/**
	 * 删除当前设备
	 */
	public void delete(final DeleteResult result) {
		// Deleting is local only: no command goes to the device. The record and its ipsMap and
		// timeMap entries are removed, and the callback always reports 0.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				mGatewayDao.delGatewayByUid(mUid);
				WiwoGlobal.ipsMap.remove(mUid);
				WiwoGlobal.timeMap.remove(mUid);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				if (result != null) {
					result.onDeleteResult(mUid, 0);
				}
			}
		}.execute();
		
	}

	public interface DeleteResult {
		void onDeleteResult(String uid, int resultCode);
	}

	/**
	 * 设置设备锁,使用 {@link SocketHelper#lock(LockResult)}
	 */
	@Override
	public void lock(final HostHelper.LockResult result) {

	}
	/**
	 * 设置设备锁
	 * <br/>
	 * @param result 锁状态回调
	 */
	public void lock(final LockResult result) {
		// Lock passes 0 and unLock passes 1; doLock stores this value as the gateway's discover
		// mode and passes it back in every callback.
		doLock(0, result);
	}
	

	/**
	 * 解除设备锁,使用 {@link SocketHelper#unLock(LockResult)}
	 *
	 */
	@Override
	public void unLock(HostHelper.LockResult result) {

	}
	
	/**
	 * 解除设备锁
	 * @param result 解除设备锁回调  
	 */
	public void unLock(final LockResult result) {
		doLock(1, result);
	}
	
	private void doLock(final int lock, final LockResult result) {

		new RtControl() {
			@Override
			public void onRtResult(String uid, int rtStatus) {
				if (mUid.equals(uid)) {
					if (rtStatus == 0) {
						BaseControl baseControl1 = new BaseControl() {
							@Override
							public void onFailure(String uid, int errorCode) {
								if (result != null) {
									result.onLockResult(uid, errorCode, lock);
								}
							}
							
							@Override
							public void onSuccess(String uid, byte[] cmdBody) {
								mGatewayDao.updLock(uid, lock);
								if (result != null) {
									result.onLockResult(uid, 0, lock);
								}
							}
						};
						byte[] cmd = null;
						Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
						if (gateway != null) {
							try {
								// The lock value goes into the discover-mode field of the loaded
								// gateway, which is then sent as a modify of the table that
								// TableUtil maps to 4.
								gateway.setDiscoverMode(lock);
								cmd = new TableManager().getModifyTableCmd(1, gateway, TableUtil.getTableNameByTableNo(4));
								if (cmd != null) {
									baseControl1.control(mContext, mUid, cmd);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if (cmd == null && result != null) {
							result.onLockResult(uid, 13, lock);
						}
					} else {
						// Any non-zero rt status is reported as 13, so the caller cannot see the
						// original status.
						if (result != null) {
							result.onLockResult(uid, 13, lock);
						}
					}
				}
			}
		}.rt(mContext, mUid, 4);
		
	}

	public interface LockResult {
		void onLockResult(String uid, int errorCode, int lock);
	}
}
