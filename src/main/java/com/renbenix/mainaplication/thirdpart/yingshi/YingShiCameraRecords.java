/*
 * Plays back a recorded stretch of video from the camera passed in, through RemotePlayBackManager,
 * and reports progress to an IOnCameraStatusChange listener. The constructor turns the record time
 * into a playback window. start then binds a new manager to the given SurfaceView, launches
 * playback for that window, sizes the view and starts a once-per-second tick on a main-looper
 * handler. MyHandler turns the manager's messages into listener status calls and, for an encrypted
 * stream, asks the user for a code and retries through the helper. release, also reached through
 * stop, ends the tick and the playback; quality selection and voice talk only report that they are
 * unsupported.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.ScreenUtil;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.R;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YingShiCameraRecords extends YingShiCamera implements ICamare {
    private final int streamType = 1;
    /**
     * Height-to-width ratio used by start: a 1080 px wide screen gets a 607 px tall view (1080 ×
     * 0.5625 = 607.5, truncated).
     */
    private final float aspectRatio = 0.5625f;
    /**
     * Created anew by each start and null before the first one, which is what the capture and
     * stream-flow null checks guard against.
     */
    RemotePlayBackManager playBackManager = null;
    CameraInfo cameraInfo2;
    private String recordTime;
    /**
     * Playback window computed once in the constructor and reused by start and by the code retry
     * in MyHandler.
     */
    Calendar startTime;
    Calendar endTime;
    RemotePlayBackHelper playBackHelper = null;
    private VoiceTalkManager voiceTalkManager2;
    /**
     * Bound to the main looper in start; it carries the 1-second tick and the manager's messages.
     */
    private YingShiCameraRecords.MyHandler handler2;
    /**
     * Set by start and cleared by release; the code dialog and the start of a video capture both
     * skip their work while it is null.
     */
    private SurfaceView surfaceView2;
    private int playState = 0;
    private long lastStartTime = 0L;
    private long lastUpdateTime = 0L;
    /**
     * May stay null; every handler case checks it before calling it.
     */
    private IOnCameraStatusChange statusListener2;

    /**
     * Shared instance: the constructor stores the screen size here, start reads it back to size
     * the view, and openVoice records the sound setting in it.
     */
    private LocalInfo localInfo2 = null;

    public YingShiCameraRecords(YingShiCamera cameraInfo, String recordTime) {
        super(cameraInfo.initPointcuts(), "");
        // initPointcuts is called a second time so this class keeps its own CameraInfo, whose
        // camera id start and the code retry use.
        this.cameraInfo2 = cameraInfo.initPointcuts();
        this.recordTime = recordTime;
        // The constructor fetches the screen size now so that start can lay out the view.
        this.playBackHelper = RemotePlayBackHelper.getInstance(MyApplication.getInstance());
        this.localInfo2 = LocalInfo.getInstance();
        this.localInfo2.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        long startTimeLong = TimeUtil.getTimemile(recordTime, "yyyy-MM-dd kk:mm:ss");
        startTime = Calendar.getInstance();
        startTime.setTimeInMillis(startTimeLong);
        // Calendar is lenient by default, so second -15 rolls back into the previous minute: a
        // record at 10:20:30 starts at 10:19:45, 15 s before its minute began.
        startTime.set(Calendar.SECOND, -15);
        endTime = Calendar.getInstance();
        endTime.setTimeInMillis(startTimeLong);
        // The end is the record time plus the elapsed seconds, capped at 285 past the record's
        // minute. A record at
        // 10:20:30 viewed at 10:30:00 has 570 s elapsed, capped to 285, so the end is 10:24:45 and
        // the window spans at most five minutes.
        int second = (int) ((System.currentTimeMillis() - startTimeLong) / 1000);
        second = Math.min(endTime.get(Calendar.SECOND) + second, 285);
        endTime.set(Calendar.SECOND, second);
    }

    /**
     * Reuses the device-config dialog layout as a single-field prompt: the rooms field becomes the
     * code input with the encryption hint, and the devices field is hidden. Confirming with empty
     * text only shows a toast asking for the code and does not call got. Non-empty text is passed
     * to got, and then every dialog is dismissed.
     */
    public static void showEncryptNoticeDialog(Context context, final IOnStringGot got) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_configdevice, null);
        final AutoCompleteTextView roomsView = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        TextInputLayout roomsText = (TextInputLayout) v.findViewById(R.id.roomswrapper);
        roomsText.setHint(MyApplication.context.getString(R.string.yingshi_encypt_notice));
        AutoCompleteTextView devciesView = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        devciesView.setVisibility(View.GONE);

        DialogInfo.showCustomViewDialog(context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = roomsView.getText().toString();
                        if (ToolUtil.isEmpty(code)) {
                            DialogInfo.showToast("请输入验证码");
                        } else {
                            got.onStringGot(code);
                            DialogInfo.dismissAll();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                }, v, context.getString(R.string.yingshi_encypt_title));
    }

    @Override
    public List<String> getSupportedQualities() {
        return new ArrayList<>();
    }

    @Override
    public void setStatusListener(IOnCameraStatusChange statusListener) {
        this.statusListener2 = statusListener;
    }

    @Override
    public String getVideoQualityName() {
        return "不支持";
    }

    @Override
    public long getStreamFlow() {
        // Returns 0 until start has created a manager.
        return playBackManager != null ? playBackManager.getStreamFlow() : 0;
    }

    @Override
    public void capturePicture() {
        // Checks the SD card before the manager: an unusable card or less than 10485760 bytes (10
        // MiB) free gives a toast. Otherwise a frame is captured, but only once a manager exists.
        if(!SDCardUtil.isSDCardUseable()) {
            DialogInfo.showToast("手机sd卡不可用");
        } else if(SDCardUtil.getSDCardRemainSize() < 10485760L) {
            DialogInfo.showToast("手机sd卡存储空间不足");
        } else {
            if(playBackManager != null) {
                playBackHelper.capturePictureTask(playBackManager);
            }
        }

    }

    @Override
    public void captureVideo(boolean start) {
        // Without a manager, neither starting nor stopping does anything. Starting also needs a
        // usable card with at least 10 MiB free and an attached surface, whose context supplies
        // the resources for the drawable passed to the record task.
        if(playBackManager != null) {
            if(start) {
                if(!SDCardUtil.isSDCardUseable()) {
                    DialogInfo.showToast("手机sd卡不可用");
                } else if(SDCardUtil.getSDCardRemainSize() < 10485760L) {
                    DialogInfo.showToast("手机sd卡存储空间不足");
                } else if(playBackManager != null && surfaceView2 != null) {
                    playBackHelper.startRecordTask(playBackManager, surfaceView2.getContext().getResources(), R.drawable.fb_input);
                }
            } else {
                playBackHelper.stopRecordTask(playBackManager);
            }
        }

    }

    @Override
    public void openVoice(boolean open) {
        // The choice is stored in LocalInfo before the manager's sound is changed; the manager
        // must already exist, so start has to run first.
        localInfo2.setSoundOpen(open);
        if (open) {
            playBackManager.openSound();
        } else {
            playBackManager.closeSound();
        }
    }

    @Override
    public void setQulity(String qulity) {
        DialogInfo.showToast("不支持设置清晰度");
    }

    @Override
    public void start(SurfaceView surfaceView) {
        this.surfaceView2 = surfaceView;
        // Each call creates a new manager and a handler on the view's main looper, so
        // handleMessage and any code dialog it opens run on the UI thread.
        playBackManager = new RemotePlayBackManager(surfaceView.getContext());
        handler2 = new MyHandler(this, surfaceView.getContext().getMainLooper());
        playBackManager.setHandler(handler2);
        playBackManager.setPlaySurface(surfaceView.getHolder());

        this.playBackHelper.startRemotePlayBackTask(playBackManager, cameraInfo2.getCameraId(), startTime, endTime);
        // The usable height leaves out the navigation bar. Only the width and height computed by
        // Utils.getPlayViewLp are copied into fresh RelativeLayout params.
        int realHeight = localInfo2.getScreenHeight() - localInfo2.getNavigationBarHeight();
        RelativeLayout.LayoutParams realPlayParams = Utils.getPlayViewLp(0.5625, 1, localInfo2.getScreenWidth(), (int) (localInfo2.getScreenWidth() * aspectRatio), localInfo2.getScreenWidth(), realHeight);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realPlayParams.width, realPlayParams.height);
        this.surfaceView2.setLayoutParams(layoutParams);

        // Starts the tick: case 200 in MyHandler reports status 200 and re-posts itself every 1000
        // ms until release removes it.
        handler2.sendEmptyMessage(200);
    }

    @Override
    public void stop() {
        release();
    }

    public void release() {
        // All steps share one try, so a call before start, or a repeated call, logs the exception
        // instead of throwing, and the steps after the failing one are skipped. Pending ticks are
        // removed first so none is queued after playback stops.
        try {
            handler2.removeMessages(200);
            playBackManager.stopAllPlay();
            playBackHelper.stopRemotePlayBackTask(playBackManager);
            playBackManager.setPlaySurface(null);
            surfaceView2 = null;
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
    }

    @Override
    public void voiceTalk(boolean start) {
        DialogInfo.showToast("不支持对讲");
    }

    /**
     * Runs on the looper passed in and reaches the camera only through recordsRef.
     */
    class MyHandler extends Handler {
        final WeakReference<YingShiCameraRecords> recordsRef;

        MyHandler(YingShiCameraRecords records, Looper looper) {
            super(looper);
            recordsRef = new WeakReference<>(records);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Logs every message except the frequent 200 tick.
            if (msg.what != 200) {
                LogManager.e("realplay msg " + msg.what);
            }

            final YingShiCameraRecords records = recordsRef.get();

            // maps playback messages to camera status codes
            switch (msg.what) {
                case 200:
                    if (records.statusListener2 != null)
                        records.statusListener2
                                .onStatusChanged(msg.what, 0, null);
                    // The re-post happens whether or not a listener is set, so the tick runs until
                    // release removes it.
                    records.handler2.sendEmptyMessageDelayed(msg.what, 1000);
                    break;
                case 201:
                    if (records.statusListener2 != null)
                        records.statusListener2
                                .onStatusChanged(127, 0, null);
                    break;
                case 202:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(109, 0, null);
                    break;
                case 203:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(110, 0, null);
                    break;
                case 205:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(124, 0, null);
                    break;
                case 206:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(103, 0, null);
                    break;
                // Shown only while a surface is attached, because its context hosts the dialog;
                // after release the message is ignored.
                case 209: {
                    //显示警示框
                    if (records.surfaceView2 != null) {
                        showEncryptNoticeDialog(records.surfaceView2.getContext(), new IOnStringGot() {
                            @Override
                            public void onStringGot(String string) {
                                // restarts the playback through the helper's private method with the entered code
                                Class cls = records.playBackHelper.getClass();

                                try {
                                    // Looked up by its exact parameter types (manager, two
                                    // Strings, two Calendars). If the lookup or the call fails,
                                    // the stack trace is printed and nothing else happens.
                                    Method method = cls.getDeclaredMethod("a",RemotePlayBackManager.class,String.class, String.class, Calendar.class, Calendar.class);
                                    if (!method.isAccessible())
                                        method.setAccessible(true);
                                    method.invoke(records.playBackHelper,records.playBackManager,records.cameraInfo2.getCameraId(), string,startTime,endTime);

                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                }
                    break;
                case 212:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(107, 0, null);
                    break;
                case 213:
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(108, 0, null);
                    break;
                case 214:
                    // Cases 214, 217, 218, 219 and 220 all report status 100 and differ only in
                    // the second argument: 40, 60, 70, 80 and 20.
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(100, 40, null);
                    }
                    break;
                case 216:
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(128, 0, "没有找到云端文件");
                    }
                    break;
                case 217:
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(100, 60, null);
                    }
                    break;
                case 218:
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(100, 70, null);
                        // The sound is turned off only when a listener is set, because this call
                        // sits inside the listener check; case 219 does the same.
                        records.openVoice(false);
                    }
                    break;
                case 219:
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(100, 80, null);
                        records.openVoice(false);
                    }
                    break;
                case 220:
                    if (records.statusListener2 != null) {
                        records.statusListener2
                                .onStatusChanged(100, 20, null);
                    }
                    break;
                // Any other message is forwarded with its own what code and the text of msg.obj,
                // or null when obj is absent.
                default:
                    String result = msg.obj != null ? msg.obj.toString() : null;
                    if (records.statusListener2 != null)
                        records.statusListener2.onStatusChanged(msg.what, 0, result);
            }
        }
    }


}
