/*
 * Loads the IR codes for one device, identified by uid and index, from that device's file. It
 * sends a chosen command's IR bytes as a test and can save all parsed codes to InfraredDao. On its
 * first use, test fills a command-to-bytes map on a background thread and then calls control. For
 * device type 6 it also fills a second map. control sends the bytes through a new AlloneControl
 * and reports the outcome through callBackTest. save parses the file again separately from those
 * maps and inserts the results. Both callback interfaces use code 0 for success.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.InfraredDao;
import com.zenlavex.lib.wiwo.i.AlloneControlResult;
import com.zenlavex.lib.wiwo.infrared.ParseCommand;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfraredCodeTest {
    static final String TAG = InfraredCodeTest.class.getSimpleName();
    private static final int TURN_ZERO = 0;
    Context mContext;
    /**
     * irsMap maps a command to its IR bytes. irsTurnMap holds the alternate codes for type-6
     * devices.
     */
    Map<String, byte[]> irsMap = new HashMap<String, byte[]>();
    Map<String, byte[]> irsTurnMap = new HashMap<String, byte[]>();
    boolean isDoubleTvCode = false;
    private String mUid;
    private int mDeviceIndex;
    private int turn;
    private int deviceType;
    Device mDevice;


    public InfraredCodeTest(Context context, String uid, int deviceIndex) {
        mContext = context;
        mUid = uid;
        mDeviceIndex = deviceIndex;
        DeviceDao deviceDao = new DeviceDao(context);
        // If no device row is found, mDevice stays null, deviceType stays 0 and isDoubleTvCode
        // stays false.
        mDevice = deviceDao.queryDevice(uid, deviceIndex);
        if (mDevice != null) {
            deviceType = mDevice.getDeviceType();
            if (deviceType == 6) {
                isDoubleTvCode = true;
            }
        }
    }

    /**
     * 保存结果回调接口
     */
    public interface InfraredSaveResult {
        void onSuccess();

        void onFailure(int errorCode);
    }

    /**
     * 保存结果
     */
    final void callBackSave(InfraredSaveResult result, int code) {
        if (result != null) {
            if (code == 0) {
                result.onSuccess();
            } else {
                result.onFailure(code);
            }
        }
    }

    /**
     * 测试结果回调接口
     */
    public interface InfraredTestResult {
        void onSuccess();

        void onFailure(int errorCode);
    }

    /**
     * 测试结果
     */
    final void callBackTest(InfraredTestResult result, int code) {
        if (result != null) {
            if (code == 0) {
                result.onSuccess();
            } else {
                result.onFailure(code);
            }
        }
    }


    /**
     * 开始控制红外
     */
    final void control(final String command, final InfraredTestResult result) {
        AlloneControl alloneControl = new AlloneControl(mContext);
        // The listener is set before infraredTest so that the send's outcome reaches it.
        alloneControl.setOnAlloneControlResult(new AlloneControlResult() {
            @Override
            public void onFailure(String uid, int errorCode) {
                LibLog.d(TAG, "onFailure()-uid:" + uid + ",errorCode:" + errorCode);
                callBackTest(result, errorCode);
            }

            @Override
            public void onSuccess(String uid) {
                LibLog.d(TAG, "onSuccess()-uid:" + uid);
                callBackTest(result, 0);
            }
        });
        alloneControl.infraredTest(mUid, mDeviceIndex, command, getIr(command));
    }

    /**
     * 获取ir，识别双Tv
     *
     * @see #deviceType
     * @see #isDoubleTvCode
     * @see #TURN_ZERO
     * @see #turn
     */
    private byte[] getIr(final String command) {
        byte[] ir;
        // turn keeps its initial value 0 in this class. A type-6 device therefore tries irsTurnMap
        // first and falls back to irsMap when the command is missing there. Other devices use only
        // irsMap, and a command missing from the map it checks gives null.
        if (turn == TURN_ZERO && isDoubleTvCode) {
            ir = irsTurnMap.get(command);
            if (ir == null) {
                ir = irsMap.get(command);
            }
        } else {
            ir = irsMap.get(command);
        }
        return ir;
    }

    public void save(final InfraredSaveResult result) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                List<Infrared> infrareds;
                Integer code;
                // Parsing runs on the background thread. A null or empty list is reported as 13
                // and nothing is inserted.
                infrareds = ParseCommand.parseInfraredsByFile(mContext, mDevice);
                if (infrareds == null || infrareds.size() == 0) {
                    code = 13;
                } else {
                    InfraredDao infraredDao = new InfraredDao(mContext);
                    infraredDao.insInfrareds(infrareds);
                    code = 0;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                callBackSave(result, code);
            }
        }.execute();
    }

    public synchronized void test(final String command, final InfraredTestResult result) {
        // An empty irsMap means the codes are not loaded. If a load finds nothing, the maps stay
        // empty and the next test call reloads them. A second call made while a load is still
        // running also starts its own load.
        if (irsMap.size() == 0) {
            irsMap.clear();
            // irsMap is already empty at this point, so only the clear of irsTurnMap can change
            // anything.
            irsTurnMap.clear();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    List<Infrared> infrareds;
                    if (isDoubleTvCode) {
                        try {
                            // Exceptions from the TV parser are only printed, and control still
                            // runs with whatever was loaded.
                            ParseCommand.saveTvinfraredsToMap(mContext, mDevice.getFilename(), irsMap, irsTurnMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        infrareds = ParseCommand.parseInfraredsByFile(mContext, mDevice);
                        if (infrareds != null && infrareds.size() > 0) {
                            for (Infrared infrared : infrareds) {
                                irsMap.put(infrared.getCommand(), infrared.getIr());
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Sending starts only after loading finishes, on the main thread.
                    control(command, result);
                }
            }.execute();
        } else {
            control(command, result);
        }
    }
}
