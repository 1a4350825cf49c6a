/*
 * Configures, cancels and queries a countdown on a gateway found by uid, reporting each outcome
 * through one CountDownResult listener. Config and cancel first send a command that writes new
 * countdown fields into the gateway's table number 4, and may then send a separate countdown
 * command. The flags isConfigTm and isCancelTm let a shared onSuccess handler tell the reply to
 * the first step from the reply to the second. Query reads table 4 through RtControl and, when the
 * stored countdown type is 3 or the read does not return 255, asks the device directly and decodes
 * command and seconds from its reply. Error code 13 marks a gateway or command that could not be
 * obtained.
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
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.io.UnsupportedEncodingException;

public class CountDownManage {

    static final String TAG = CountDownManage.class.getSimpleName();

    Context mContext;
    CountDownResult mCountDownResult;
    /** tm = type & time */
    boolean isConfigTm = false;
    /**
     * True from the start of cancel until its second command is sent; the next onSuccess then
     * reports completion.
     */
    boolean isCancelTm = false;
    /**
     * Gateway as changed by the last getConfigCmd; it is written to the database only after the
     * device accepts the table change.
     */
    Gateway mGateway;

    public CountDownManage(Context context) {
        this.mContext = context;
    }

    /**
     * Loads the gateway on the calling thread and sets its countdown fields: type 0 clears them to
     * command -1 and 0 seconds, types 1 to 3 store the given command and seconds, and any other
     * type keeps the loaded values. Returns null when the gateway is missing, the table command
     * cannot be built, or encoding fails.
     */
    private byte[] getConfigCmd(String uid, int command, int second, int countDownType) {
        byte[] cmd = null;
        mGateway = new GatewayDao(mContext).queryGatewayByUid(uid);
        if (mGateway != null) {
            if (countDownType == 0) {
                mGateway.setCountdownType(countDownType);
                mGateway.setCommand(-1);
                mGateway.setSecond(0);
            } else if (countDownType == 1 || countDownType == 2 || countDownType == 3) {
                mGateway.setCountdownType(countDownType);
                mGateway.setCommand(command);
                mGateway.setSecond(second);
            }
            try {
                TableManager tableManager = new TableManager();
                // Table number 4 is turned into its table name before the modify command is built.
                cmd = tableManager.getModifyTableCmd(1, mGateway, TableUtil.getTableNameByTableNo(4));
                if (cmd == null) {
                    LibLog.e(TAG, "getConfigCmd()-uid[" + uid + "]获取不到修改插座系统表指令");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return cmd;
    }

    public void cancel(final String uid) {
        // Set before any reply arrives, so the first success sends the countdown command rather
        // than reporting.
        isCancelTm = true;
        final BaseControl cancelControl = new BaseControl() {

            @Override
            public void onFailure(String uid, int errorCode) {
                if (mCountDownResult != null) {
                    mCountDownResult.onCancelResult(uid, errorCode);
                }
            }

            @Override
            public void onSuccess(String uid, byte[] cmd) {
                LibLog.i(TAG, "onSuccess()-uid:" + uid + ",isCancelTm:" + isCancelTm);
                /*配置倒计时(时间+配置)*/
                if (isCancelTm) {
                    isCancelTm = false;
                    // Query flag 0 with command -1 and 0 seconds matches the cleared table fields.
                    // Sending through this same control means its reply comes back into this
                    // onSuccess with the flag cleared and reports result 0.
                    byte[] coutdownCmd = CmdManage.getCoutdownCmd(uid, 0, -1, 0, WiwoGlobal.getSessionId(mContext));
                    control(mContext, uid, coutdownCmd);
                } else {/*配置倒计时(第二条配置)*/
                    if (mCountDownResult != null) {
                        mCountDownResult.onCancelResult(uid, 0);
                    }
                }

            }

        };
        // The gateway is reloaded on a background thread; the table command is built and sent on
        // the UI thread in onPostExecute.
        new AsyncTask<Void, Void, Gateway>() {
            @Override
            protected Gateway doInBackground(Void... params) {
                return new GatewayDao(mContext).queryGatewayByUid(uid);
            }

            @Override
            protected void onPostExecute(Gateway result) {
                if (result != null) {
                    // Same cleared values as countdown type 0 in getConfigCmd.
                    result.setCountdownType(0);
                    result.setCommand(-1);
                    result.setSecond(0);
                    try {
                        TableManager tableManager = new TableManager();
                        byte[] modifyTableCmd = tableManager.getModifyTableCmd(1, result, TableUtil.getTableNameByTableNo(4));
                        // A command that cannot be built, an encoding failure and a missing
                        // gateway all report 13.
                        if (modifyTableCmd == null) {
                            LibLog.e(TAG, "cancel()-uid[" + uid + "]获取不到修改插座系统表指令");
                            if (mCountDownResult != null) {
                                mCountDownResult.onCancelResult(uid, 13);
                            }
                        } else {
                            cancelControl.control(mContext, uid, modifyTableCmd);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if (mCountDownResult != null) {
                            mCountDownResult.onCancelResult(uid, 13);
                        }
                    }
                } else {
                    if (mCountDownResult != null) {
                        mCountDownResult.onCancelResult(uid, 13);
                    }
                }

            }
        }.execute();
    }

    /**
     * onOff is passed on as the countdown command; getConfigCmd queries the database on the
     * calling thread.
     */
    public void config(final String uid, final int onOff, final int second, final int countDownType) {
        
        byte[] cmd = getConfigCmd(uid, onOff, second, countDownType);
        if (cmd == null && mCountDownResult != null) {
            LibLog.e(TAG, "config()-cmd:" + cmd + ",cmd:" + cmd + ",mCountDownResult:" + mCountDownResult);
            mCountDownResult.onConfigResult(uid, 13);
        } else {
            // Kept outside the control so the shared onSuccess can tell the first reply from the
            // second.
            isConfigTm = true;
            /*由于的类型(倒计时，定时，循环定时)监听到回复会用到，所以要在外面定义*/

            /*配置倒计时(第一条配置)*/
            BaseControl configControl = new BaseControl() {
                @Override
                public void onFailure(String uid, int errorCode) {
                    if (mCountDownResult != null) {
                        mCountDownResult.onConfigResult(uid, errorCode);
                    }
                }

                @Override
                public void onSuccess(String uid, byte[] cmd) {
                    /*配置倒计时(时间+配置)*/
                    if (isConfigTm) {
                        if (mGateway != null) {
                            // The local gateway row is updated only after the device accepts the
                            // table change.
                            new GatewayDao(mContext).updGateway(mGateway);
                        }
                        // Type 3 needs a second countdown command carrying onOff and the seconds;
                        // type 1 is done once the table write succeeds.
                        if (countDownType == 3) {
                            // Cleared before sending so the reply to the countdown command takes
                            // the else branch and reports 0.
                            isConfigTm = false;

                            byte[] coutdownCmd = CmdManage.getCoutdownCmd(uid, 0, onOff, second, WiwoGlobal.getSessionId(mContext));
                            control(mContext, uid, coutdownCmd);
                        } else if (countDownType == 1) {
                            if (mCountDownResult != null) {
                                mCountDownResult.onConfigResult(uid, 0);
                            }
                        }
                    } else {/*配置倒计时(第二条配置)*/
                        if (mCountDownResult != null) {
                            mCountDownResult.onConfigResult(uid, 0);
                        }
                    }

                }

            };
            configControl.control(mContext, uid, cmd);
        }
    }

    public void query(final String uid) {
        int fId[] = {4};
        rtControl = new RtControl() {

            @Override
            public void onRtResult(String rtUid, int result) {
                LibLog.d(TAG, "onRtResult()-rtUid[" + rtUid + "],result[" + result + "]");
                // 255 means the table read finished: a stored type other than 3 is answered from
                // the table fields, while type 3 falls through to ask the device. Any other result
                // also falls through to the device query.
                if (result == 255) {
                    Gateway gateway = new GatewayDao(mContext).queryGatewayByUid(rtUid);
                    LibLog.d(TAG, "onRtResult()-读完插座系统表，判断倒计时类型，如果是开启或关闭后则返回结果gateway[" + gateway + "]");
                    if (gateway != null) {
                        if (gateway.getCountdownType() != 3) {
                            if (mCountDownResult != null) {
                                mCountDownResult.onQueryResult(rtUid, result, gateway.getCommand(), gateway.getSecond(), gateway.getCountdownType());
                            }
                            return;
                        }
                    } else {
                        if (mCountDownResult != null) {
                            mCountDownResult.onQueryResult(rtUid, 13, -1, -1, -1);
                        }
                        return;
                    }
                }

                // Query flag 1 with command and seconds -1 asks the device for its current
                // countdown.
                byte[] coutdownCmd = CmdManage.getCoutdownCmd(uid, 1, -1, -1, WiwoGlobal.getSessionId(mContext));
                new BaseControl() {

                    @Override
                    public void onSuccess(String uid, byte[] cmd) {
                        int command = 0;
                        int second = 0;

                        // The reply length comes from two bytes at offset 2. The command byte at
                        // 23 needs a length above 23, and the seconds at 24 and 25 need a length
                        // above 25. Example: length 24 yields a command but seconds stays 0.
                        int len = StringUtil.byte2Int(cmd, 2);

                        if (len > 23) {
                            command = cmd[23] & 0xFF;
                        }
                        if (len > 25) {
                            second = StringUtil.byte2Int2(cmd, 24);
                        }

                        // The byte is masked with 0xFF, so command can be 0xFF but never -1; 0xFF
                        // with 65535 seconds is reported as 0 seconds.
                        if (command == 0xFF || command == -1) {
                            if (second == 65535) {
                                second = 0;
                            }
                        }

                        if (mCountDownResult != null) {
                            // A result read from the device always reports countdown type 3.
                            mCountDownResult.onQueryResult(uid, 0, command, second, 3);
                        }
                    }

                    @Override
                    public void onFailure(String uid, int errorCode) {

                        if (mCountDownResult != null) {
                            mCountDownResult.onQueryResult(uid, errorCode, -1, -1, -1);
                        }
                    }

                }.control(mContext, uid, coutdownCmd);
            }
        };

        // Reads table 4; the outcome arrives in onRtResult above.
        rtControl.rt(mContext, uid, 4);
    }

    /**
     * Replaced by a new RtControl on each query call.
     */
    private RtControl rtControl;

    /**
     * 操作结果监听
     */
    public interface CountDownResult {
        void onQueryResult(String uid, int result, int command, int second, int countDownType);

        void onConfigResult(String uid, int result);

        void onCancelResult(String uid, int result);
    }

    public void setOnCountDownResult(CountDownResult result) {
        this.mCountDownResult = result;
    }
}
