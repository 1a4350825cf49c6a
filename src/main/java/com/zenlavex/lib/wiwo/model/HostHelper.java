/*
 * Performs gateway-level operations for the single uid given at construction: change the password,
 * rename, delete the local record, and lock or unlock the discover mode. Renaming and locking take
 * two steps. First RtControl.rt queries table 4. If that answer is version 0 for this uid, the
 * stored Gateway is changed in memory, a modify-table command is built from it, and the command is
 * sent through a BaseControl. On success the local GatewayDao row is updated and the caller's
 * result gets error code 0. Changing the password sends its command directly. Deleting only
 * touches local state and never sends a command.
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

public class HostHelper implements DeviceHelper {
    Context mContext;
    final GatewayDao mGatewayDao;
    String mUid;

    public HostHelper(Context context, String uid) {
        mContext = context;
        mUid = uid;
        mGatewayDao = new GatewayDao(context);
    }

    /**
     * errorCode 0 means success. Any other value comes from BaseControl.onFailure.
     */
    public interface ModifyPasswordResult {
        void onModifyPasswordResult(String uid, int errorCode);
    }

    @Override
    public void modifyPassword(String oldPassword, final String newPassword, final ModifyPasswordResult result) {
        BaseControl control = new BaseControl() {
            @Override
            public void onFailure(String uid, int errorCode) {
                if (result != null) {
                    result.onModifyPasswordResult(uid, errorCode);
                }
            }

            @Override
            public void onSuccess(String uid, byte[] response) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        mGatewayDao.updPassword(mUid, newPassword);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (result != null) {
                            // This reports mUid and not the uid passed to onSuccess.
                            result.onModifyPasswordResult(mUid, 0);
                        }
                    }
                }.execute();
            }
        };
        // The command carries the current session id from WiwoGlobal along with both passwords.
        byte[] cmd = CmdManage.getModifyRemotePasswordCmd(mUid, oldPassword, newPassword, WiwoGlobal.getSessionId(mContext));
        control.control(mContext, mUid, cmd);
    }

    public interface ModifyNameResult {
        void onModifyNameResult(String uid, int errorCode, String name);
    }

    @Override
    public void modifyName(final String newName, final ModifyNameResult result) {
        RtControl rtControl = new RtControl() {
            @Override
            public void onRtResult(String uid, int version) {
                // An rt answer for a different uid is ignored, and in that case the result is
                // never called.
                if (mUid.equals(uid)) {
                    if (version == 0) {
                        BaseControl control = new BaseControl() {
                            @Override
                            public void onFailure(String uid, int errorCode) {
                                if (result != null) {
                                    result.onModifyNameResult(uid, errorCode, newName);
                                }
                            }

                            @Override
                            public void onSuccess(String uid, byte[] response) {
                                // Unlike modifyPassword, this DAO update runs directly on
                                // whichever thread calls onSuccess.
                                mGatewayDao.updGatewayName(uid, newName);
                                if (result != null) {
                                    result.onModifyNameResult(uid, 0, newName);
                                }
                            }
                        };
                        byte[] cmd = null;
                        Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
                        if (gateway != null) {
                            try {
                                // Only the in-memory copy is renamed before the command is built.
                                // The stored name changes in onSuccess, only after the device
                                // accepts.
                                gateway.setName(newName);

                                cmd = new TableManager()
                                        .getModifyTableCmd(
                                                1,
                                                gateway,
                                                TableUtil
                                                        .getTableNameByTableNo(4));
                                if (cmd != null) {
                                    control.control(mContext, mUid, cmd);
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // cmd is still null when no gateway row exists, when encoding fails, or
                        // when the builder returns null. All three cases are reported as 13. For
                        // example, with no stored gateway, queryGatewayByUid returns null and the
                        // result gets (uid, 13, newName).
                        if (cmd == null) {
                            if (result != null) {
                                result.onModifyNameResult(uid,
                                        13, newName);
                            }
                        }

                    } else {
                        if (result != null) {
                            // A nonzero rt version is passed to the caller unchanged as the error
                            // code.
                            result.onModifyNameResult(uid, version, newName);
                        }
                    }
                }
            }
        };
        // Table number 4 is the same table the modify command targets.
        rtControl.rt(mContext, mUid, 4);
    }

    public interface DeleteResult {
        void onDeleteResult(String uid, int errorCode);
    }

    @Override
    public void delete(final DeleteResult result) {
        // Removes the gateway row and this uid's entries from WiwoGlobal.ipsMap and timeMap. The
        // result always gets 0 once the work finishes.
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

    public interface LockResult {
        void onLockResult(String uid, int errorCode, int discoverMode);
    }

    @Override
    public void lock(LockResult result) {
        // lock stores discover mode 0.
        doLock(0, result);
    }

    @Override
    public void unLock(LockResult result) {
        // unLock stores discover mode 1.
        doLock(1, result);
    }

    /**
     * Follows the same flow as modifyName but sets the discover mode. One difference is that a
     * nonzero rt version is reported as 13 instead of being passed through. Every callback reports
     * the requested mode, whether it succeeds or fails.
     */
    private void doLock(final int discoverModel, final LockResult result) {
        RtControl rtControl = new RtControl() {
            @Override
            public void onRtResult(String uid, int version) {
                if (mUid.equals(uid)) {
                    if (version == 0) {
                        BaseControl control = new BaseControl() {
                            @Override
                            public void onFailure(String uid, int errorCode) {
                                if (result != null) {
                                    result.onLockResult(uid, errorCode, discoverModel);
                                }
                            }

                            @Override
                            public void onSuccess(String uid, byte[] response) {
                                // The stored discover mode changes only after the device accepts
                                // the command.
                                mGatewayDao.updLock(uid, discoverModel);
                                if (result != null) {
                                    result.onLockResult(uid, 0, discoverModel);
                                }
                            }
                        };
                        byte[] cmd = null;
                        Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
                        if (gateway != null) {
                            try {
                                gateway.setDiscoverMode(discoverModel);

                                cmd = new TableManager()
                                        .getModifyTableCmd(
                                                1,
                                                gateway,
                                                TableUtil
                                                        .getTableNameByTableNo(4));
                                if (cmd != null) {
                                    control.control(mContext, mUid, cmd);
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (cmd == null) {
                            if (result != null) {
                                result.onLockResult(uid, 13, discoverModel);
                            }
                        }

                    } else {
                        if (result != null) {
                            result.onLockResult(uid, 13, discoverModel);
                        }
                    }
                }
            }
        };
        rtControl.rt(mContext, mUid, 4);
    }
}
