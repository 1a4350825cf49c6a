/*
 * Presents one cloud camera as a home device that can play live video, capture pictures and video,
 * run two-way voice talk, switch stream quality, toggle its defence flag and list its alarms.
 * start builds a RealPlayerManager bound to MyHandler on the main looper and hands the play task
 * to RealPlayerHelper. Player and voice-talk results come back as messages, which handleMessage
 * turns into statusListener calls. The handler also stores the capture path and re-posts a
 * one-second tick. Trigger events and info requests are delegated to a TriggerHelper, and the
 * defence flag is read from and written back to cameraInfo. Capture, quality, voice and
 * stream-flow calls act on the playerManager that start created, so start must come first; stop
 * tears playback down and ends the tick.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.ScreenUtil;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.fragment.YingshiRecordFragment;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class YingShiCamera extends DeviceObjs implements ICamare, ISensorDevices {


    /**
     * Event name registered in the shared static eventTypes list, which every instance hands to
     * its TriggerHelper.
     */
    public static final String ALERT_EVENT_NAME = "YINGSHI_CAMERA_ALERT";
    private static List<EventType> eventTypes = new ArrayList<>();
    static {
        eventTypes.add(new EventType(ALERT_EVENT_NAME,"人体感应报警"));
    }
    /**
     * Height-to-width ratio of the play view, 9/16 = 0.5625; on a 1080-pixel-wide screen the
     * portrait height passed to Utils.getPlayViewLp is (int)(1080 * 0.5625) = 607.
     */
    private final float aspectRatio = 9.0f / 16.0f;
    /**
     * Quality labels ordered best-first. The player's video level runs the other way: level 2 maps
     * to index 0, level 1 to index 1 and level 0 to index 2, in getVideoQualityName,
     * getSupportedQualities and setQulity.
     */
    private final String[] qualityNames = {"高清", "均衡", "流畅"};
    CameraInfo cameraInfo;
    RealPlayerHelper playerHelper;
    MyHandler handler;
    CustomSwitchCard switchCard;
    private SurfaceView surfaceView;
    /**
     * 1 lays the view out with the full screen width and the height minus the navigation bar; any
     * other value takes the navigation bar off the width instead.
     */
    private int displayMode = 1;
    private IOnCameraStatusChange statusListener;
    private LocalInfo localInfo;
    private TriggerHelper triggerHelper;

    /**
     * Delegates to the one-argument constructor, which already builds a TriggerHelper before the
     * remark is set. This constructor then replaces that helper with one that carries the remark
     * and an alarm filter.
     */
    public YingShiCamera(CameraInfo cameraInfo, String remark) {
        this(cameraInfo.getDeviceId().toUpperCase());
        this.cameraInfo = cameraInfo;
        playerHelper = RealPlayerHelper.getInstance(MyApplication.getInstance());

        handler = new MyHandler(this, MyApplication.context.getMainLooper());

        localInfo = LocalInfo.getInstance();
        localInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());

        setRemark(remark);
        String filter = null;
        try {
            // The filter becomes {"alarmType":[10000,10002],"deviceSerial":<serial>}. If building
            // it throws, the filter stays null and the TriggerHelper gets null.
            JSONObject jsonObject = new JSONObject("{\"alarmType\":[10000,10002]}");
            jsonObject.put("deviceSerial",cameraInfo.getDeviceSerial());
            filter = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.e(filter);
        triggerHelper = new TriggerHelper(deviceName,remark,this,filter);
        triggerHelper.setEventTypes(eventTypes);
    }

    /**
     * Leaves cameraInfo, localInfo, handler and playerHelper unset, so start takes its error
     * branch and creates localInfo and handler itself.
     */
    public YingShiCamera(String deviceName) {
        super(deviceName, "", DeviceTypes.YINGSHI_CAMERA);
        triggerHelper = new TriggerHelper(deviceName,getRemark(),this);
        triggerHelper.setEventTypes(eventTypes);
    }

    /**
     * Asks for a video verification code, reusing the device-config layout: the room field takes
     * the code and the device-name field is hidden.
     */
    public static void showVerifyCodeDialog(Context context, final IOnStringGot onGot) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_configdevice, null);
        final AutoCompleteTextView roomInput = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        TextInputLayout wrapper = (TextInputLayout) view.findViewById(R.id.roomswrapper);
        wrapper.setHint(MyApplication.context.getString(R.string.yingshi_encypt_notice));
        final AutoCompleteTextView deviceNameInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        deviceNameInput.setVisibility(View.GONE);
        DialogInfo.showDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = roomInput.getText().toString();
                        // The return comes before dismissDialog, so an empty code shows a message
                        // and keeps the dialog open, and onGot is not called.
                        if (ToolUtil.isEmpty(code)) {
                            DialogInfo.showMessage("请输入验证码");
                            return;
                        }
                        onGot.onStringGot(code);
                        DialogInfo.dismissDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissDialog();
                    }
                },
                view, context.getString(R.string.yingshi_encypt_title));

    }

    /**
     * The aspectRatio parameter shadows the field. The field sets the base size, and the parameter
     * scales only the width and height chosen from displayMode.
     */
    public RelativeLayout.LayoutParams computeLayoutParams(float aspectRatio) {
        int width = localInfo.getScreenWidth();
        int height;
        if (displayMode == 1) {
            width = localInfo.getScreenWidth();
            height = localInfo.getScreenHeight() - localInfo.getNavigationBarHeight();
        } else {
            width = localInfo.getScreenWidth() - localInfo.getNavigationBarHeight();
            height = localInfo.getScreenHeight();
        }
        // Unlike start, which passes width and height unscaled, this call multiplies them by the
        // parameter. With a parameter of 0.5 and a 1080 x 1920 screen in mode 1, the last two
        // arguments are 540 and (1920 minus the navigation bar) / 2.
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(
                this.aspectRatio,
                displayMode,
                localInfo.getScreenWidth(),
                (int) (localInfo.getScreenWidth() * this.aspectRatio),
                (int) (width * aspectRatio),
                (int) (height * aspectRatio)
        );
        return lp;
    }

    /**
     * Ignores dev and always returns deviceName lower-cased.
     */
    @Override
    public String getNameForBean(ValueBean dev) {
        return deviceName.toLowerCase();
    }

    RealPlayerManager playerManager = null;

    /**
     * Expects playerManager.getCapability() to be three integers joined by "-", lowest level
     * first, so this runs only after start. For example, "1-0-1" yields [qualityNames[2],
     * qualityNames[0]]. Any non-zero part adds its label.
     */
    @Override
    public List<String> getSupportedQualities() {
        List<String> ret = new ArrayList<>();
        String capability = playerManager.getCapability();
        String[] capabilityIntStr = capability.split("-");
        if (Integer.parseInt(capabilityIntStr[0]) != 0) {
            ret.add(qualityNames[2]);
        }
        if (Integer.parseInt(capabilityIntStr[1]) != 0) {
            ret.add(qualityNames[1]);
        }
        if (Integer.parseInt(capabilityIntStr[2]) != 0) {
            ret.add(qualityNames[0]);
        }
        return ret;
    }

    @Override
    public List<Card> createCards(Activity activity, final FragmentManager fragmentManager) {
        // The superclass may return null, so a fresh list is used. Cards follow in this order:
        // defence switch, trigger card, alarm list.
        List<Card> cards = super.createCards(activity,fragmentManager);
        if(cards == null) cards = new ArrayList<>();
        switchCard = new CustomSwitchCard(activity);
        switchCard.setCustomText("人体探测");
        switchCard.setDescription(" 关闭人体探测，会导致魅宅无法根据人体探测触发联动,\n 打开人体探测，会收到人体探测的报警信息");
        // The switch reflects cameraInfo's defence flag. Its click only requests the opposite
        // state, and the checkmark moves only when setLocked's cloud call completes.
        switchCard.setChecked(isLocked());
        switchCard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogManager.e("onclick");
                if (isLocked()) {
                    setLocked(false);
                } else {
                    setLocked(true);
                }
            }
        });
        cards.add(switchCard);
        cards.add(triggerHelper.createCard(activity));
        // The activity must be a UmengActivity, or this cast throws ClassCastException.
        cards.add(createAlarmCard((UmengActivity) activity));
        return cards;
    }

    /**
     * The camera's alarms, fetched from the cloud off the main thread; a row plays back its clip.
     */
    CustomListCard createAlarmCard(UmengActivity activity) {
        CustomListCard card = new CustomListCard(activity);
        card.setTitle(activity.getString(R.string.warning_log));
        final MyAdapter adapter = new MyAdapter(new ArrayList<AlarmInfo>(), activity.getLayoutInflater(), activity);
        card.setAdapter(adapter);
        // The alarm list is fetched on a plain thread. The adapter starts with an empty list and
        // keeps it if the fetch returns null.
        new Thread(() -> {
            List<AlarmInfo> alarms = YingshiUtil.getAlarmInfoList2(this, 0);
            if (alarms != null) {
                // The list is swapped and the adapter notified through MyApplication.mHandler, not
                // on the worker thread.
                MyApplication.mHandler.post(() -> {
                    adapter.setList(alarms);
                    adapter.notifyDataSetChanged();
                });
            }
        }).start();
        return card;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void setStatusListener(IOnCameraStatusChange listener) {
        this.statusListener = listener;
    }

    /**
     * Path of the last picture captured while playing; "" before the first one.
     */
    private String capturePath = "";

    @Override
    public String getCapturePath() {
        return capturePath;
    }

    @Override
    public void requestInfo(String key, onInfoBack applianceCallback) {
        triggerHelper.fetchInfo(key,applianceCallback);
    }

    /**
     * Maps the player's level 0/1/2 to the label at index 2/1/0. Any other level gives "". This
     * needs playerManager from start.
     */
    @Override
    public String getVideoQualityName() {
        if (playerManager.getVideoLevel() == 0) {
            return qualityNames[2];
        } else if (playerManager.getVideoLevel() == 1) {
            return qualityNames[1];
        } else if (playerManager.getVideoLevel() == 2) {
            return qualityNames[0];
        }
        return "";
    }

    /**
     * After a room is picked, the device's own room is saved first. A CameraApliace tagged as
     * auto-created, named by getDescription() and using the camera image is then saved for that
     * room.
     */
    @Override
    public void addDeviceToRoom(Activity activity) {
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(final String room) {
                setRoomName(room);
                saveDevice();
                CameraApliace apliace = new CameraApliace(YingShiCamera.this, ElericApliasType.CAMERAS);
                apliace.setRoom(room);
                apliace.setTag("FKEY_TAG_AUTOCREATED");
                apliace.setName(getDescription());
                apliace.setImageID(ElericImage.CAMER.name());
                apliace.save();
            }
        });
    }

    @Override
    public List<EventType> getEventTypes() {
        return triggerHelper.getEventTypes();
    }

    /**
     * Reports only the current player manager's flow, and 0 before start has created one.
     * totalStreamFlow, which stop adds to, is not included.
     */
    @Override
    public long getStreamFlow() {
        if(playerManager != null){
            return playerManager.getStreamFlow();
        }
        return 0;
    }

    @Override
    public List<Card> buildControlCards(Activity activity) {
        List<Card> cards = super.buildControlCards(activity);
        if(cards == null){
            cards = new ArrayList<>();
        }
        return cards;
    }

    /**
     * The SD card must be usable and hold at least 10485760 bytes (10 MiB). The captured file's
     * path arrives later as message 109 and is stored in capturePath.
     */
    @Override
    public void capturePicture() {
        if (!SDCardUtil.isSDCardUseable()) {
            DialogInfo.showMessage("手机sd卡不可用");
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            DialogInfo.showMessage("手机sd卡存储空间不足");
            return;
        }
        if (playerManager != null) {
            playerHelper.capturePictureTask(playerManager);
        }
    }

    /**
     * Does nothing until start has created playerManager. Starting a recording also needs a usable
     * SD card with 10 MiB free and a live surfaceView, and each failed check shows a message.
     * Stopping skips those checks.
     */
    @Override
    public void captureVideo(boolean start) {
        if (playerManager == null) {
            return;
        }
        if (start) {
            if (!SDCardUtil.isSDCardUseable()) {
                DialogInfo.showMessage("手机sd卡不可用");
            } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                DialogInfo.showMessage("手机sd卡存储空间不足");
            } else if (playerManager != null && surfaceView != null) {
                playerHelper.startRecordTask(playerManager, surfaceView.getContext().getResources(), R.drawable.fb_input);
            }
        } else {
            playerHelper.stopRecordTask(playerManager);
        }
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * Locked means cameraInfo's defence value is exactly 1. Without cameraInfo it is always false.
     */
    @Override
    public boolean isLocked() {
        boolean ret = false;
        if (cameraInfo != null) {
            LogManager.e("" + cameraInfo.getDefence());
            ret = cameraInfo.getDefence() == 1;
        }
        return ret;
    }

    @Override
    public void onTrigger(String value) {
        triggerHelper.onTrigger(value);
    }

    /**
     * The sound preference is stored in localInfo before the player is switched. playerManager
     * must already exist.
     */
    @Override
    public void openVoice(final boolean toSet) {
        localInfo.setSoundOpen(toSet);
        if (toSet) {
            playerManager.openSound();
        } else {
            playerManager.closeSound();
        }
    }

    /**
     * Returns the same CameraInfo the camera plays from, so changes to it, such as setLocked's
     * defence update, show through this reference.
     */
    public CameraInfo initPointcuts() {
        return cameraInfo;
    }

    /**
     * Without cameraInfo nothing is sent. Otherwise 1 or 0 is sent for the device serial.
     */
    @Override
    public void setLocked(final boolean locked) {
        if (cameraInfo == null) {
            return;
        }
        YingshiUtil.transferAsync(cameraInfo.getDeviceSerial(), locked ? 1 : 0)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // The local defence value changes only once the cloud call completes. On
                        // error it keeps its old value and a message is shown.
                        cameraInfo.setDefence(locked ? 1 : 0);
                        LogManager.e("设置成功");
                        // The device-status bus update is scheduled only when the switch card has
                        // been created.
                        if (switchCard != null) {
                            switchCard.setChecked(locked);
                            CustomBusProvider.scheduleDevicesStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.e("设置失败" + e.getMessage());
                        DialogInfo.showMessage("设置失败");
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * An unknown label is ignored. The new mode is applied by a RealPlayerHelper task that reports
     * back through handler.
     */
    @Override
    public void setQulity(String quality) {
        if (quality.equals(qualityNames[0])) {
            playerHelper.setVedioModeTask(playerManager, handler, 2);
        } else if (quality.equals(qualityNames[1])) {
            playerHelper.setVedioModeTask(playerManager, handler, 1);
        } else if (quality.equals(qualityNames[2])) {
            playerHelper.setVedioModeTask(playerManager, handler, 0);
        }
    }

    /**
     * Each call creates a new RealPlayerManager wired to handler, with sound off and the surface
     * set, and then starts real play for the camera id.
     */
    @Override
    public void start(SurfaceView surfaceView) {
        LogManager.e("try start");
        this.surfaceView = surfaceView;
        if (cameraInfo != null) {
            playerManager = new RealPlayerManager(MyApplication.context);
            playerManager.setHandler(handler);
            playerManager.closeSound();
            playerManager.setPlaySurface(surfaceView.getHolder());
            LogManager.e("start ~");
            playerHelper.startRealPlayTask(playerManager, cameraInfo.getCameraId());
        } else {
            DialogInfo.showMessage("异常，暂时无法播放视频");
            LogManager.e("not start");
            // Covers objects built with the one-argument constructor, so the layout code and the
            // tick below have a localInfo and a handler.
            if (localInfo == null) {
                localInfo = LocalInfo.getInstance();
                localInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            }
            if (handler == null) {
                handler = new MyHandler(this, MyApplication.context.getMainLooper());
            }
        }
        int width = localInfo.getScreenWidth();
        int height;
        if (displayMode == 1) {
            width = localInfo.getScreenWidth();
            height = localInfo.getScreenHeight() - localInfo.getNavigationBarHeight();
        } else {
            width = localInfo.getScreenWidth() - localInfo.getNavigationBarHeight();
            height = localInfo.getScreenHeight();
        }
        // With displayMode 1 on a 1080 x 1920 screen, this passes 1080, 607, 1080 and 1920 minus
        // the navigation bar. Only the width and height of the result are copied into fresh
        // LayoutParams for the surface.
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(
                this.aspectRatio,
                displayMode,
                localInfo.getScreenWidth(),
                (int) (localInfo.getScreenWidth() * this.aspectRatio),
                width,
                height
        );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp.width, lp.height);
        this.surfaceView.setLayoutParams(params);
        // Starts the tick: handleMessage reports 200 to the listener and re-posts it every 1000 ms
        // until stop removes it.
        handler.sendEmptyMessage(200);
    }

    VoiceTalkManager voiceTalkManager;

    /**
     * Ends recording, sound and voice talk before the play task stops. The finished session's flow
     * is then added to totalStreamFlow. Each stage has its own try, so a failure in teardown still
     * lets the handler cleanup run.
     */
    @Override
    public void stop() {
        try {
            if (playerManager != null) {
                LogManager.e("stoped");
                captureVideo(false);
                openVoice(false);
                voiceTalk(false);
                playerManager.stopAllRealPlay();
                playerHelper.stopRealPlayTask(playerManager);
                totalStreamFlow += playerManager.getStreamFlow();
            } else {
                LogManager.e("not stoped");
            }
            surfaceView = null;
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        try {
            if (handler != null) {
                handler.removeMessages(200);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        // Queues 127 so the listener hears about the stop, and removes any tick queued in the
        // meantime.
        try {
            if (handler != null) {
                handler.sendEmptyMessage(127);
                handler.removeMessages(200);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
    }
    private int state = 0;
    private long lastFlow = 0;
    private long totalStreamFlow = 0;

    /**
     * Runs on a new thread. Turning talk on needs cameraInfo, mutes live sound first and creates a
     * new VoiceTalkManager bound to handler. When there is no player, 3 is passed as the play
     * type.
     */
    @Override
    public void voiceTalk(final boolean toOn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (toOn) {
                    if (cameraInfo != null) {
                        if (playerManager != null) {
                            playerManager.closeSound();
                        }
                        voiceTalkManager = new VoiceTalkManager(MyApplication.context);
                        voiceTalkManager.setHandler(handler);
                        playerHelper.startVoiceTalkTask(voiceTalkManager, cameraInfo.getCameraId(), playerManager != null ? playerManager.getRealPlayType() : 3);
                    }
                } else {
                    // Turning talk off does nothing if talk was never started.
                    if (voiceTalkManager != null) {
                        playerHelper.stopVoiceTalkTask(voiceTalkManager);
                    }
                }
            }
        }

        ).start();
    }

    /**
     * Runs on the main looper. As an inner class it reads and changes the outer camera's fields
     * directly: statusListener, playerManager, capturePath and handler.
     */
    class MyHandler extends Handler {

        final WeakReference<YingShiCamera> cameraRef;

        MyHandler(YingShiCamera camera, Looper looper) {
            super(looper);
            cameraRef = new WeakReference<YingShiCamera>(camera);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogManager.e("" + msg.what);
            {
                if (msg.what != 200)
                    LogManager.e("realplay msg " + msg.what + " |" + msg.arg1 + "|" + msg.arg2);
            }

            // Codes 127, 100, 125 and 126 are reported as status 100 with 80, 20, 40 and 60 as the
            // second argument. 200 is reported with 0, and every other code is forwarded with
            // msg.obj as text.
            switch (msg.what) {
                case 127:
                    // The sound is closed only when a listener is set and a player exists.
                    if (statusListener != null) {
                        statusListener.onStatusChanged(100, 80, null);
                        if (playerManager != null) {
                            openVoice(false);
                        }
                    }
                    break;
                case 100:
                    if (statusListener != null) {
                        statusListener.onStatusChanged(100, 20, null);
                    }
                    break;
                case 112:
                    // 输入加密验证码后重新播放
                    if (surfaceView != null) {
                        showVerifyCodeDialog(surfaceView.getContext(), new IOnStringGot() {
                            @Override
                            public void onStringGot(String code) {
                                // Restarts real play on the existing playerManager with the
                                // entered code.
                                playerHelper.startRealPlayTask(playerManager, cameraInfo.getCameraId(), code);
                            }
                        });
                    }
                    break;
                case 125:
                    if (statusListener != null) {
                        statusListener.onStatusChanged(100, 40, null);
                    }
                    break;
                case 126:
                    if (statusListener != null) {
                        statusListener.onStatusChanged(100, 60, null);
                    }
                    break;
                case 200:
                    if (statusListener != null) {
                        statusListener.onStatusChanged(msg.what, 0, null);
                    }
                    // Re-posting itself keeps the tick running at 1000 ms. Only
                    // removeMessages(200) in stop breaks the loop.
                    handler.sendEmptyMessageDelayed(msg.what, 1000);
                    break;
                default:
                    // An arg1 of 20005 shows a message and checks the access token when a surface
                    // is attached. The message is still forwarded to the listener below.
                    if (msg.arg1 == 20005) { //需要重新验证
                        DialogInfo.showMessage("播放失败，需要重新验证");
                        if (surfaceView != null) {
                            YingshiUtil.checkAccessToken(surfaceView.getContext());
                        }
                    }
                    // Any message object is turned into text, and a null object gives null info.
                    String info = msg.obj == null ? null : msg.obj.toString();
                    // 109: a picture was captured, and info is its file path.
                    if (msg.what == 109 && info != null) {
                        capturePath = info;
                    }
                    if (statusListener != null) {
                        statusListener.onStatusChanged(msg.what, 0, info);
                    }
            }
        }
    }



    /**
     * Lists alarms as name and start time. Clicking a row opens a YingshiRecordFragment for that
     * camera at the alarm's start. The list starts empty and is replaced through setList.
     */
    private class MyAdapter extends BaseAdapter {
        List<AlarmInfo> list;
        LayoutInflater inflater;
        UmengActivity activity;

        public MyAdapter(List<AlarmInfo> list, LayoutInflater inflater, UmengActivity activity) {
            this.list = list;
            this.inflater = inflater;
            this.activity = activity;
        }

        /**
         * Replaces the reference without notifying, so callers must call notifyDataSetChanged, as
         * createAlarmCard does.
         */
        public void setList(List<AlarmInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a row only when no recycled view is given, keeping the ViewHolder in the view's
         * tag so reused rows skip the findViewById lookups.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyAdapter.ViewHolder vh;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item, viewGroup, false);
                vh = new MyAdapter.ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (MyAdapter.ViewHolder) view.getTag();
            }
            vh.bind(i);
            return view;
        }

        class ViewHolder {
            private View itemView;
            private TextView titleView;
            private TextView subtitleView;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.list_item_tv);
                subtitleView = (TextView) itemView.findViewById(R.id.list_item_sub_tv);
                subtitleView.setVisibility(View.VISIBLE);
                imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            }

            public void bind(int i) {
                final AlarmInfo info = list.get(i);
                titleView.setText(info.getAlarmName());
                subtitleView.setText(info.getAlarmStart());
                // The listener is set again on each bind, so a recycled row opens the alarm it
                // currently shows. Errors while opening the fragment are logged, not thrown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            YingshiRecordFragment f = new YingshiRecordFragment(YingShiCamera.this, info.getAlarmStart());
                            activity.replaceFragmentWithBackStack(f);
                        } catch (Exception e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same row layout as MyAdapter, for remote files: file name as title and start time as
     * subtitle.
     */
    private class MyLocalFileAdapter extends BaseAdapter {
        List<RemoteFileInfo> list;
        LayoutInflater inflater;
        UmengActivity activity;

        public MyLocalFileAdapter(List<RemoteFileInfo> list, LayoutInflater inflater, UmengActivity activity) {
            this.list = list;
            this.inflater = inflater;
            this.activity = activity;
        }

        public void setList(List<RemoteFileInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyLocalFileAdapter.ViewHolder vh;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item, viewGroup, false);
                vh = new MyLocalFileAdapter.ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (MyLocalFileAdapter.ViewHolder) view.getTag();
            }
            vh.bind(i);
            return view;
        }

        class ViewHolder {
            private View itemView;
            private TextView titleView;
            private TextView subtitleView;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.list_item_tv);
                subtitleView = (TextView) itemView.findViewById(R.id.list_item_sub_tv);
                subtitleView.setVisibility(View.VISIBLE);
                imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            }

            public void bind(int i) {
                final RemoteFileInfo info = list.get(i);
                titleView.setText(info.getFileName());
                // The start time is formatted with an ISO-8601-style pattern that has milliseconds
                // and a numeric zone offset.
                subtitleView.setText(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ", info.getStartTime().getTimeInMillis()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

}
