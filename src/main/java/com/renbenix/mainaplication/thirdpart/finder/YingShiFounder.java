/*
 * Polls a cloud camera account for its camera list and mirrors that list into
 * ThirdPartDeviceManager: online cameras are reported as found, others as lost, and those not yet
 * stored are added as unconfigured. initSdk sets up the SDK only when a saved preference says it
 * was initialised, and start queries only when that flag and the login flag are both true. onTick
 * calls start on every 20th tick. Error code 10002 starts a one-time token check, tracked through
 * a saved flag.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.LogUtil;

import java.util.List;

import rx.Subscriber;

public class YingShiFounder extends AbstractFinder {

    /**
     * Both URLs are read from MyApplication.context when the class loads, so that context must be
     * set before this class is first used.
     */
    private static final String openApiUrl = MyApplication.context.getString(R.string.yingshi_open_api_url);
    private static final String authUrl = MyApplication.context.getString(R.string.yingshi_auth_url);
    private static String appKey;

    static {
        if (LogManager.DEBUG_MODE) {
            appKey = "YOUR_EZVIZ_DEBUG_APP_KEY";
        } else {
            appKey = "YOUR_EZVIZ_APP_KEY";
        }
    }

    int tickCount = 0;
    private Context context;

    public YingShiFounder(Context context) {
        super(context);
        this.context = context;
        initSdk();
    }

    public static void initSdk() {
        LogUtil.DEBUG = LogManager.DEBUG_MODE;

        // When this flag is absent or false, nothing is set up, including the token refresh and
        // the push server below.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", false)) {
            EzvizAPI.init(MyApplication.getInstance(), appKey, KeyList.yingshiDir);
            EzvizAPI.getInstance().setServerUrl(openApiUrl, authUrl);
            if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
                // The refresh runs only after the saved refresh time has passed; its errors are
                // only logged and its results are ignored.
                if (System.currentTimeMillis() > MyApplication.mBaseContext.getPrefLong("PKEY_YINGSHI_REFRESH_TIME")) {
                    ThirdPartAccounts.getInstance().refreshYingshiToken(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printStackTrace(e);
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
                }

                AndroidpnUtils.startPushServer(MyApplication.context);
            }
        }
    }

    @Override
    public void onTick() {
        // Runs start on ticks 0, 20, 40 and so on, so the first tick queries at once and later
        // ones every 20 ticks.
        if (tickCount % 20 == 0) {
            start();
        }
        tickCount++;
    }

    @Override
    public boolean findDevice(String type, String uid) {
        return false;
    }

    @Override
    public boolean start() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", false) && MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
            GetCameraInfoList tmpList = new GetCameraInfoList();
            // Only the first page is read, capped at 300 cameras; cameras beyond that are never
            // seen.
            tmpList.setPageSize(300);
            tmpList.setPageStart(0);

            try {
                List<CameraInfo> lst = EzvizAPI.getInstance().getCameraInfoList(tmpList);
                LogManager.i(lst.size() + "|");
                for (CameraInfo info : lst
                        ) {
                    LogManager.i(info.getStatus() + "|" + info.getDeviceSerial());
                    // Status 1 is treated as online; every other status takes the lost branch.
                    if (info.getStatus() == 1) {
                        // Cameras already found, checked by upper-cased device ID, are skipped, so
                        // a camera is built and reported once while isFound holds for it.
                        if (!ThirdPartDeviceManager.getInstance().isFound(info.getDeviceId().toUpperCase())) {
                            YingShiCamera camera = new YingShiCamera(info, MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_USER_ID"));
                            camera.setDescription(info.getCameraName());

                            DeviceObjs oldDev = null;
                            // A stored description overrides the camera name from the cloud.
                            if ((oldDev = ThirdPartDeviceManager.getInstance().getDevice(info.getDeviceId().toUpperCase())) != null) {
                                camera.setDescription(oldDev.getDescription());
                            }

                            LogManager.e(info.getDeviceId());

                            ThirdPartDeviceManager.getInstance().onDeviceFound(camera);
                        }
                    } else {
                        // Offline cameras are keyed by upper-cased serial, not device ID.
                        ThirdPartDeviceManager.getInstance().onDeviceLost(info.getDeviceSerial().toUpperCase());
                        YingShiCamera camera = new YingShiCamera(info.getDeviceSerial().toUpperCase());
                        camera.setDescription(info.getCameraName());
                        if (ThirdPartDeviceManager.getInstance().getDevice(info.getDeviceSerial().toUpperCase()) == null)
                            ThirdPartDeviceManager.getInstance().addUnconfigured(camera);
                    }
                }
            } catch (BaseException e) {
                LogManager.printStackTrace(e);
                if (e.getErrorCode() == 10002) {
                    // The flag lets the token check run only for the first 10002 error, until
                    // something else clears it.
                    if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE"))
                        YingshiUtil.checkAccessToken(context);
                    MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", true);
                }
            }
        }
        // Reached after success and after a caught BaseException alike, so a failed query still
        // returns super.start().
        return super.start();
    }

    @Override
    public void stop() {

    }
}
