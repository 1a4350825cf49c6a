/*
 * Wraps a camera from the videogo SDK as a stored device. Through a shared RealPlayerHelper it
 * drives live play, snapshots, recording, sound, quality and two-way voice, and it turns SDK
 * handler messages into status callbacks. start(SurfaceView) must come first: it builds the
 * RealPlayerManager and the main-looper MyHandler that the other methods rely on, and it starts a
 * once-per-second status message that stop() cancels. The listener from setStatusListener should
 * be set before start, because the 200 and default message branches call it directly.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.ScreenUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.R;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled in two stages: the constructor sets the camera info, helper and LocalInfo, and
 * start sets the surface, manager and handler.
 */
public class YingShiCamera extends DeviceObjs implements ICamare {
    private IOnCameraStatusChange statusListener;
    RealPlayerHelper playerHelper;
    CameraInfo cameraInfo;
    private SurfaceView surfaceView;
    /**
     * Volatile because voiceTalk assigns it on one worker thread and a later worker thread reads
     * it to stop the talk.
     */
    volatile VoiceTalkManager voiceTalkManager;
    MyHandler handler;
    /**
     * Fixed at 1 in the constructor, so in start it leaves the available width and height
     * unchanged.
     */
    private final int playMode;
    /**
     * 0.5625 is 9/16, so start sizes the play view at width × 0.5625; for example, a width of 1080
     * gives 607.
     */
    private final float aspectRatio;
    /**
     * Indexed in reverse of the SDK video level: level 2 maps to index 0, level 1 to index 1, and
     * level 0 to index 2.
     */
    private final String[] qualityLabels;
    RealPlayerManager playerManager;
    private int state;
    private long lastStatTime;
    private long lastRefreshTime;
    private LocalInfo localInfo;

    /**
     * Holds the camera only weakly, so pending messages do not keep it alive; once it is
     * collected, each message is dropped.
     */
    static class MyHandler extends Handler {
        final WeakReference<YingShiCamera> cameraRef;
        MyHandler(YingShiCamera camera, Looper looper) {
            super(looper);
            this.cameraRef = new WeakReference<>(camera);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Code 200 is the self-rescheduling tick, so it is left out of the log to avoid one
            // entry every second.
            if(200!= message.what) {
                LogManager.e("realplay msg "+message.what);
            }

            final YingShiCamera camera = cameraRef.get();
            if (camera == null) {
                return;
            }
            switch (message.what) {
                case 200:
                    camera.statusListener.onStatusChange(message.what, 0, null);
                    // Re-posts the same code after 1000 ms, which keeps the tick running until
                    // stop() removes pending 200 messages.
                    camera.handler.sendEmptyMessageDelayed(message.what, 1000);
                    break;
                // Codes 101, 124, 125 and 126 all report status 100, with second values of 20, 40,
                // 60 and 80 respectively.
                case 126:
                    if(camera.statusListener!=null) {
                        camera.statusListener.onStatusChange(100, 80, null);
                        // openVoice(false) also records the closed state in LocalInfo, so sound
                        // starts off once code 126 arrives.
                        camera.openVoice(false);
                    }
                    break;
                case 125:
                    if(camera.statusListener!=null) {
                        camera.statusListener.onStatusChange(100, 60, null);
                    }
                    break;
                case 124:
                    if(camera.statusListener!=null) {
                        camera.statusListener.onStatusChange(100, 40, null);
                    }
                    break;
                case 101:
                    if(camera.statusListener!=null) {
                        camera.statusListener.onStatusChange(100, 20, null);
                    }
                    break;
                case 112:
                    // the camera asks for its verification code
                    if (camera.surfaceView != null) {
                        // The dialog needs a context, which it takes from the surface; after
                        // stop() clears the surface, no dialog is shown.
                        showVerifyCodeDialog(camera.surfaceView.getContext(), new IOnStringGot() {
                            @Override
                            public void onStringGot(String codeGet) {
                                // Reaches the helper's declared method "a" by reflection, passing
                                // the manager, the camera id and the entered code. setAccessible
                                // is called first so the call is not refused for access; any
                                // failure is only printed.
                                Class cls = camera.playerHelper.getClass();
                                Method method;
                                try {
                                    method = cls.getDeclaredMethod("a", RealPlayerManager.class,String.class,String.class);
                                    if(!method.isAccessible()) {
                                        method.setAccessible(true);
                                    }
                                    method.invoke(camera.playerHelper,camera.playerManager,camera.cameraInfo.getCameraId(),codeGet);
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
                    break;
                default:
                    // Any other code is forwarded as is, with the message object converted to a
                    // string, or null when there is none.
                    String obj = null;
                    if (message.obj != null) {
                        obj = message.obj.toString();
                    }
                    camera.statusListener.onStatusChange(message.what, 0, obj);
                    break;
            }
        }

    }

    public YingShiCamera(CameraInfo cameraInfo) {
        // Uses the camera id as the device id, with an empty name and the YINGSHI_CAMERA type.
        super(cameraInfo.getCameraId(), "", DeviceTypes.YINGSHI_CAMERA);
        this.playMode = 1;
        this.aspectRatio = 0.5625F;
        this.qualityLabels = new String[]{"高清", "均衡", "流畅"};
        this.playerManager = null;
        this.playerHelper = null;
        this.state = 0;
        this.lastStatTime = 0L;
        this.lastRefreshTime = 0L;
        this.localInfo = null;
        this.cameraInfo = cameraInfo;
        this.playerHelper = RealPlayerHelper.getInstance(MyApplication.getInstance());
        this.localInfo = LocalInfo.getInstance();
        // Stores the screen size in LocalInfo, where start later reads it to size the play view.
        this.localInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
    }

    //region 总体控制
    @Override
    public final List<Card> getCards(final Activity activity, FragmentManager fragmentManager) {
        List<Card> cards = super.getCards(activity, fragmentManager);
        // Callers always get a list, empty when the parent returns null.
        return cards == null?new ArrayList<Card>():cards;
    }

    @Override
    public void setStatusListener(IOnCameraStatusChange statusListener0) {
        this.statusListener = statusListener0;
    }

    @Override
    public final void addToRoom(Activity activity) {
        ApliaceBuilder.getInstance().selectRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String room) {
                // The room is first stored and saved on this device; then a separate CameraApliace
                // record is created for it, with the same room, a fixed name and the camera image.
                setRoomName(room);
                saveChanges();
                CameraApliace apliance = new CameraApliace(YingShiCamera.this, ElericApliasType.CAMERAS);
                apliance.setRoom(room);
                apliance.setName("摄像头");
                apliance.setImageID(ElericImage.CAMER.name());
                apliance.save();
            }
        });
    }
    //endregion

    //region 显示
    @Override
    public void capturePicture() {
        if(SDCardUtil.isSDCardUseable()){
            // Refuses when the remaining size is under 10485760 (10 × 1024 × 1024). Without a
            // manager, nothing happens and no message is shown.
            if(SDCardUtil.getSDCardRemainSize() < 10485760L) {
                DialogInfo.showMessage("手机sd卡存储空间不足");
            } else if(playerManager != null) {
                this.playerHelper.capturePictureTask(playerManager);
            }
        }else{
            DialogInfo.showMessage("手机sd卡不可用");
        }


    }

    @Override
    public void captureVideo(boolean isStart) {
        // With no manager, that is before start, both starting and stopping do nothing. Stopping
        // needs no storage check.
        if(playerManager != null) {
            if(isStart) {
                if(SDCardUtil.isSDCardUseable()) {
                    if(SDCardUtil.getSDCardRemainSize() < 10485760L) {
                        DialogInfo.showMessage("手机sd卡存储空间不足");
                    } else if(playerManager != null && surfaceView != null) {
                        this.playerHelper.startRecordTask(playerManager, surfaceView.getContext().getResources(), R.drawable.fb_input);
                    }
                }else{
                    DialogInfo.showMessage("手机sd卡不可用");
                }
            } else {
                this.playerHelper.stopRecordTask(playerManager);
            }
        }
    }

    @Override
    public final List<String> getQualityOptions() {
        List<String> qualities = new ArrayList<>();
        // Requires start() to have run. The capability is read as at least three dash-separated
        // integers, for SDK levels 0, 1 and 2; for example, "1-0-1" yields qualityLabels[2] then
        // qualityLabels[0].
        String[] videoLevels = playerManager.getCapability().split("-");
        if (Integer.parseInt(videoLevels[0]) != 0) {
            qualities.add(qualityLabels[2]);
        }
        if (Integer.parseInt(videoLevels[1]) != 0){
            qualities.add(qualityLabels[1]);
        }
        if (Integer.parseInt(videoLevels[2]) != 0) {
            qualities.add(qualityLabels[0]);
        }
        return qualities;
    }

    @Override
    public final boolean supportsQuality() {
        return true;
    }

    @Override
    public final String getCurrentQuality() {
        // Maps SDK levels 0, 1 and 2 to qualityLabels[2], [1] and [0]; any other level gives an
        // empty string. Requires start() to have run.
        return playerManager.getVideoLevel() == 0 ? qualityLabels[2] : playerManager.getVideoLevel() == 1 ? qualityLabels[1] : playerManager.getVideoLevel() == 2 ? qualityLabels[0] : "";
    }

    @Override
    public final long getStreamFlow() {
        return playerManager != null ? playerManager.getStreamFlow():0;
    }

    @Override
    public void openVoice(boolean open) {
        // The choice is saved in LocalInfo before the manager is told. A null manager, before
        // start, fails here.
        localInfo.setSoundOpen(open);
        if (open) {
            playerManager.openSound();
        } else {
            playerManager.closeSound();
        }
    }
//endregion

    //region 流程控制

    @Override
    public void setQulity(String qulity) {
        // The label is matched back to an SDK level, the reverse of getCurrentQuality; an unknown
        // label is ignored. The handler is passed so that results arrive through MyHandler.
        if (qulity.equals(qualityLabels[0])) {
            playerHelper.setVedioModeTask(playerManager, handler, 2);
        } else if (qulity.equals(qualityLabels[1])) {
            playerHelper.setVedioModeTask(playerManager, handler, 1);
        } else if (qulity.equals(qualityLabels[2])) {
            playerHelper.setVedioModeTask(playerManager, handler, 0);
        }
    }

    @Override
    public void start(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The manager and handler must exist, and be linked to each other and to the surface
        // holder, before the play task starts; otherwise the SDK's messages would have nowhere to
        // go.
        this.playerManager = new RealPlayerManager(surfaceView.getContext());
        // Bound to the main looper, so all status callbacks and the verification dialog run on the
        // UI thread.
        this.handler =new MyHandler(this, this.surfaceView.getContext().getMainLooper());
        this.playerManager.setHandler(handler);
        this.playerManager.setPlaySurface(this.surfaceView.getHolder());
        playerHelper.clearCacheData();
        playerHelper.startRealPlayTask(playerManager, cameraInfo.getCameraId());
        int width = localInfo.getScreenWidth();
        // The available height excludes the navigation bar; playMode 1 leaves both bounds as they
        // are.
        int height = localInfo.getScreenHeight() - localInfo.getNavigationBarHeight();
        RelativeLayout.LayoutParams realPlayParams = Utils.getPlayViewLp(aspectRatio, playMode, localInfo.getScreenWidth(), (int) (localInfo.getScreenWidth() * aspectRatio), width * playMode, height * playMode);
        // Only the width and height are kept from the computed parameters, placed in fresh
        // RelativeLayout parameters.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realPlayParams.width, realPlayParams.height);
        surfaceView.setLayoutParams(params);
        // Starts the 200 tick loop handled in MyHandler.
        handler.sendEmptyMessage(200);
    }

    @Override
    public void stop() {
        // Removing pending 200 messages ends the tick loop. The handler and manager are kept, so
        // sound and quality calls still reach the old manager.
        handler.removeMessages(200);
        playerHelper.stopRealPlayTask(playerManager);
        playerManager.setPlaySurface(null);
        surfaceView = null;
    }

    @Override
    public void voiceTalk(final boolean startNotOrStop) {
        // Runs off the calling thread, so starting and stopping the talk do not block it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(startNotOrStop) {
                    if (cameraInfo != null) {
                        if(playerManager != null) {
                            // Sound from live play is closed before the talk starts; the talk
                            // manager reports through the same MyHandler.
                            playerManager.closeSound();
                        }
                        voiceTalkManager = new VoiceTalkManager(MyApplication.context);
                        voiceTalkManager.setHandler(handler);
                        // Without a manager, the real play type defaults to 3.
                        playerHelper.startVoiceTalkTask(voiceTalkManager, cameraInfo.getCameraId(), playerManager != null ? playerManager.getRealPlayType() : 3);
                    }
                } else if(null!= voiceTalkManager) {
                    playerHelper.stopVoiceTalkTask(voiceTalkManager);
                }
            }
        }).start();
    }
    //endregion

    public static void showVerifyCodeDialog(Context context, final IOnStringGot callback) {
        final AutoCompleteTextView inputView;
        final AutoCompleteTextView deviceInput;
        // Reuses a device-configuration layout: only the first notice and input are kept, and the
        // second notice and device input are hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_configdevice, null);
        inputView = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        TextView textView = (TextView) view.findViewById(R.id.notice1);
        textView.setText(R.string.yingshi_encypt_notice);
        deviceInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        textView = (TextView) view.findViewById(R.id.notice2);
        textView.setVisibility(View.GONE);
        deviceInput.setVisibility(View.GONE);
        DialogInfo.showDialog(
                context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(
                            DialogInterface dialog, int which) {
                        String code = inputView.getText().toString();
                        // An empty code shows a prompt and returns without dismissing, so the user
                        // can try again.
                        if (ToolUtil.isEmpty(code)) {
                            DialogInfo.showMessage("请输入验证码");
                            return;
                        }
                        // The callback runs before the dialog is dismissed, so a callback that
                        // throws leaves the dialog open.
                        callback.onStringGot(code);
                        DialogInfo.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(
                            DialogInterface dialog, int which) {
                        DialogInfo.dismiss();
                    }
                },
                view,
                context.getString(R.string.yingshi_encypt_title));
    }

}
