/*
 * Shows a camera's live stream on a SurfaceView and turns the fragment_camera buttons into camera
 * commands: play or pause, sound, two-way talk, snapshot, quality choice and recording. Each
 * command except the quality list is boxed with its arguments into a closure, and one of the
 * static helpers below makes the actual ICamare call. The lifecycle sets the order. onCreateView
 * binds the views and click listeners, onResume registers the status listener and starts the
 * stream, onPause ends any recording, stops the stream and drops the listener, and onDestroyView
 * unbinds the views. The playing, recording, talking and voiceOn flags are shared with
 * updateButtons, which redraws the controls from them.
 */
package com.renbenix.mainaplication.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.videogo.util.RotateViewUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Live view for one camera device. Every camera call goes through TraceAspect.aroundMethodOperate
 * with a JoinPoint built from the matching static part below. Start actions set playing, talking
 * or recording only when the camera reports back through CameraFragment$StatusChangeListener. Stop actions clear
 * their flag at once.
 */
public class CameraFragment extends ApliaceFragment {
    /**
     * Each static part stays null until the static block calls initPointcuts. Class initialization
     * runs that block, so every makeJP call in an instance method already sees the static parts
     * filled in.
     */
    private static JoinPoint.StaticPart resumeStartPoint = null;
    private static JoinPoint.StaticPart pauseStopPoint = null;
    private static JoinPoint.StaticPart stopTalkPoint = null;
    private static JoinPoint.StaticPart startTalkPoint = null;
    private static JoinPoint.StaticPart capturePicturePoint = null;
    private static JoinPoint.StaticPart startRecordPoint = null;
    private static JoinPoint.StaticPart stopPlayPoint = null;
    private static JoinPoint.StaticPart startPlayPoint = null;
    private static JoinPoint.StaticPart openVoicePoint = null;
    private static JoinPoint.StaticPart stopRecordPoint = null;
    /**
     * This is the camera device found by MAC address in the constructor. The onClick branches, the
     * lifecycle methods and the closures all share this one instance.
     */
    final ICamare cameraControl;
    private DeviceObjs device;
    /**
     * These flags have package access so the listener classes in this package can set them from
     * status callbacks. updateButtons reads them.
     */
    boolean playing;
    boolean recording;
    boolean talking;
    /**
     * Unlike the other flags, voiceOn is flipped on the click itself, before the camera has acted.
     */
    private boolean voiceOn;
    /**
     * lastTime is final and always 0.
     */
    private final long lastTime = 0L;
    private RotateViewUtil rotateUtil = null;
    /**
     * The bound views have package access because CameraFragment$$ViewBinder assigns them. They
     * are null before onCreateView and again after onDestroyView.
     */
    @Bind(R.id.realplay_sv)
    SurfaceView surfaceView;
    @Bind(R.id.realplay_tip_tv)
    TextView tipText;
    @Bind(R.id.progressBarCircularIndeterminate)
    ProgressBarCircularIndeterminate progressBar;
    @Bind(R.id.realplay_loading_tv)
    TextView loadingText;
    @Bind(R.id.realplay_loading_pb_ly)
    LinearLayout loadingLayout;
    @Bind(R.id.realplay_sv_rl)
    RelativeLayout surfaceLayout;
    @Bind(R.id.realplay_capture_iv)
    ImageView captureImage;
    @Bind(R.id.realplay_record_iv)
    ImageView recordImage;
    @Bind(R.id.realplay_record_tv)
    TextView recordText;
    @Bind(R.id.realplay_record_ly)
    LinearLayout recordLayout;
    @Bind(R.id.realplay_flow_tv)
    TextView flowText;
    @Bind(R.id.realplay_control_rl)
    RelativeLayout controlLayout;
    @Bind(R.id.realplay_play_btn)
    ImageButton playButton;
    @Bind(R.id.realplay_voice_btn)
    ImageButton voiceButton;
    @Bind(R.id.realplay_talk_btn)
    ImageButton talkButton;
    @Bind(R.id.split_line)
    ImageView splitLine;
    @Bind(R.id.realplay_previously_btn)
    ImageButton previousButton;
    @Bind(R.id.realplay_quality_text)
    TextView qualityText;
    @Bind(R.id.realplay_quality_btn)
    FrameLayout qualityButton;
    @Bind(R.id.realplay_record_btn)
    ImageButton recordButton;
    @Bind(R.id.realplay_page_ly)
    LinearLayout pageLayout;
    /**
     * The same listener object is kept so that onResume can register it again after onPause has
     * set the camera's listener to null.
     */
    private final IOnCameraStatusChange statusListener;
    private final CameraApliace cameraModel;
    /**
     * finishRecording shows this file as a thumbnail and then clears it.
     */
    String recordPath;
    int captureTick;
    int recordSeconds;
    /**
     * This is the total passed to the last updateFlow call. It starts at 0, so the first rate is
     * the whole total divided by 1000.
     */
    private long lastFlow;

    /**
     * Hours are dropped by the modulo. For example, 3725 gives 3725 % 3600 = 125, then 125 / 60 =
     * 2 and 125 % 60 = 5, which prints as "02:05".
     */
    String formatTime(int seconds)
    {
        int currentHour = seconds % 3600;
        int recordMins = currentHour / 60;
        int recordSecond = currentHour % 60;
        return String.format("%02d:%02d", recordMins, recordSecond);
    }

    /**
     * The rate comes from the difference against lastFlow, and the total from flow itself. Both
     * are written into flowText as one line.
     */
    private void updateFlow(long flow)
    {
        long interval = flow - this.lastFlow;

        // A total smaller than the previous one would give a negative rate, so the difference is
        // clamped to 0.
        if (interval < 0) {
            interval = 0L;
        }
        float kPerSecond = (float)interval / 1000.0F;
        String rateText = String.format("%.2f k/s ", kPerSecond);
        long totalTraffic = flow + 0L;
        String totalText = "";

        // Totals of 1048576000 or more print in GB, so 2097152000 shows as "2.00 GB ". Smaller
        // totals print in MB.
        if (totalTraffic >= 1048576000L) {
            float totalGb = totalTraffic / 1048576000.0F;
            float totalMb = 1024.0F * totalGb;
            totalText = String.format("%.2f GB ", totalGb);
        } else {
            // The MB divisor is 1024000, so 5120000 shows as "5.00 MB ".
            totalText = String.format("%.2f MB ", totalTraffic / 1024000.0F);
        }
        this.flowText.setText(rateText + " " + totalText);
        // lastFlow is stored only after the text is set, so the next call measures from this
        // total.
        this.lastFlow = flow;
    }

    //static变量
    static
    {
        initPointcuts();
    }
    /**
     * Builds one method-call static part per call site from a Factory tied to this class. start,
     * stop, voiceTalk and captureVideo each appear twice with the same signature, because every
     * call site keeps its own static part. The makeJP calls pick them by field, so their roles
     * must not be swapped.
     */
    private static void initPointcuts()
    {
        Factory factory = new Factory( "CameraFragment.java", CameraFragment.class);
        resumeStartPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "start", "com.renbenix.mainaplication.inf.ICamare", "android.view.SurfaceView", "arg0", "", "void"), 230);
        pauseStopPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "stop", "com.renbenix.mainaplication.inf.ICamare", "", "", "", "void"), 239);
        stopTalkPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "voiceTalk", "com.renbenix.mainaplication.inf.ICamare", "boolean", "arg0", "", "void"), 256);
        startTalkPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "voiceTalk", "com.renbenix.mainaplication.inf.ICamare", "boolean", "arg0", "", "void"), 259);
        capturePicturePoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "capturePicture", "com.renbenix.mainaplication.inf.ICamare", "", "", "", "void"), 274);
        startRecordPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "captureVideo", "com.renbenix.mainaplication.inf.ICamare", "boolean", "arg0", "", "void"), 281);
        stopPlayPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "stop", "com.renbenix.mainaplication.inf.ICamare", "", "", "", "void"), 288);
        startPlayPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "start", "com.renbenix.mainaplication.inf.ICamare", "android.view.SurfaceView", "arg0", "", "void"), 292);
        openVoicePoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "openVoice", "com.renbenix.mainaplication.inf.ICamare", "boolean", "arg0", "", "void"), 297);
        stopRecordPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "captureVideo", "com.renbenix.mainaplication.inf.ICamare", "boolean", "arg0", "", "void"), 366);
    }

    // Camera calls that TraceAspect wraps through the closures below.
    static final void startPlayback(CameraFragment fragment, ICamare camera, SurfaceView view, JoinPoint joinPoint) {
        // Reached from onResume through CameraFragment$StartPlaybackClosure.
        camera.start(view);
    }

    /**
     * Reached from onPause through CameraFragment$StopPlaybackClosure.
     */
    static final void stopPlayback(CameraFragment fragment, ICamare camera, JoinPoint joinPoint) {
        camera.stop();
    }

    /**
     * Reached through CameraFragment$StopTalkClosure when talk is stopped, with enable false.
     */
    static final void stopTalk(CameraFragment fragment, ICamare camera, boolean enable, JoinPoint joinPoint) {
        camera.voiceTalk(enable);
    }

    /**
     * Reached through CameraFragment$StartTalkClosure with enable true; talking becomes true only on
     * status 113.
     */
    static final void startTalk(CameraFragment fragment, ICamare camera, boolean enable, JoinPoint joinPoint) {
        camera.voiceTalk(enable);
    }

    /**
     * Reached through CameraFragment$CapturePictureClosure from realplay_previously_btn; the result arrives
     * as status 109 or 110.
     */
    static final void capturePicture(CameraFragment fragment, ICamare camera, JoinPoint joinPoint) {
        camera.capturePicture();
    }

    /**
     * Reached through CameraFragment$StartRecordingClosure with true; recording starts only on status 107.
     */
    static final void startRecording(CameraFragment fragment, ICamare camera, boolean enable, JoinPoint joinPoint) {
        camera.captureVideo(enable);
    }

    /**
     * Reached from the play button while playing, through CameraFragment$PausePlaybackClosure.
     */
    static final void pausePlayback(CameraFragment fragment, ICamare camera, JoinPoint joinPoint) {
        camera.stop();
    }

    /**
     * Reached from the play button while not playing, through CameraFragment$PlayStreamClosure; playing
     * becomes true only on status 102.
     */
    static final void playStream(CameraFragment fragment, ICamare camera, SurfaceView view, JoinPoint joinPoint) {
        camera.start(view);
    }

    /**
     * Reached from the voice button through CameraFragment$ToggleVoiceClosure.
     */
    static final void toggleVoice(CameraFragment fragment, ICamare camera, boolean enable, JoinPoint joinPoint) {
        camera.openVoice(enable);
    }

    /**
     * Reached from finishRecording through CameraFragment$StopRecordingClosure with false.
     */
    static final void stopRecording(CameraFragment fragment, ICamare camera, boolean enable, JoinPoint joinPoint) {
        camera.captureVideo(enable);
    }

    /**
     * The device must be a CameraApliace, or the cast fails. The status listener is registered
     * here and again in every onResume.
     */
    public CameraFragment(ElericApliace device) {
        super(device);
        statusListener = new CameraFragment$StatusChangeListener(this);
        cameraModel = (CameraApliace)device;
        // The camera is looked up by the device's MAC address in ThirdPartDeviceManager, and the
        // result is cast to ICamare.
        cameraControl = (ICamare) ThirdPartDeviceManager.getInstance().getFoundDevice(device.getMac());
        cameraControl.setStatusListener(statusListener);
        rotateUtil = new RotateViewUtil();

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch for every click, including ids that are not handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.realplay_play_btn:
                // Pausing uses the stopPlayPoint static part with
                // CameraFragment$PausePlaybackClosure. It clears playing at once and redraws the
                // buttons, while starting waits for the status callback.
                if (playing) {
                    ICamare control = cameraControl;
                    JoinPoint joinPoint = Factory.makeJP(stopPlayPoint, this, control);
                    TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$PausePlaybackClosure(new Object[]{this, control, joinPoint}).linkClosureAndJoinPoint(4112));
                    playing = false;
                    updateButtons();
                }
                else
                {
                    ICamare control = cameraControl;
                    SurfaceView surface = surfaceView;
                    JoinPoint joinPoint = Factory.makeJP(startPlayPoint, this, control, surface);
                    // This branch leaves playing unchanged and does not redraw the buttons.
                    TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$PlayStreamClosure(new Object[]{this, control, surface, joinPoint}).linkClosureAndJoinPoint(4112));
                }
                break;
            case R.id.realplay_voice_btn:
            {
                // The flag is flipped first, so both the join point and the closure carry the new
                // value. On the first click this is true, which opens the voice.
                voiceOn = !voiceOn;
                ICamare control = cameraControl;
                boolean enable = voiceOn;
                JoinPoint joinPoint = Factory.makeJP(openVoicePoint, this, control, Conversions.booleanObject(enable));
                TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$ToggleVoiceClosure(new Object[]{this, control, Conversions.booleanObject(enable), joinPoint}).linkClosureAndJoinPoint(4112));
                break;
            }

            case R.id.realplay_talk_btn:
                // Stopping talk clears talking right away. Starting talk leaves the flag to the
                // status callback.
                if (talking) {
                    ICamare control = cameraControl;
                    JoinPoint joinPoint = Factory.makeJP(stopTalkPoint, this, control, Conversions.booleanObject(false));
                    TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StopTalkClosure(new Object[]{this, control, Conversions.booleanObject(false), joinPoint}).linkClosureAndJoinPoint(4112));
                    talking = false;
                }
                else{
                    ICamare control = cameraControl;
                    JoinPoint joinPoint = Factory.makeJP(startTalkPoint, this, control, Conversions.booleanObject(true));
                    TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StartTalkClosure(new Object[]{this, control, Conversions.booleanObject(true), joinPoint}).linkClosureAndJoinPoint(4112));
                }
                break;

            case R.id.realplay_previously_btn:
            {
                ICamare control = cameraControl;
                JoinPoint joinPoint = Factory.makeJP(capturePicturePoint, this, control);
                TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$CapturePictureClosure(new Object[]{this, control, joinPoint}).linkClosureAndJoinPoint(4112));
                break;
            }
            case R.id.realplay_quality_btn:
            {
                // The same list object goes to the dialog and to
                // CameraFragment$QualityPickListener, so a picked position refers to the list that
                // was shown.
                final List<String> items = cameraControl.getSupportedQualities();
                DialogInfo.showListChoiceDialog(getActivity(), "", items, new CameraFragment$QualityPickListener(this, items));
                break;
            }
            case R.id.realplay_record_btn:
                // A second press while recording ends the recording through finishRecording, the
                // same path onPause uses.
                if (recording) {
                    finishRecording();
                }
                else{
                    ICamare control = cameraControl;
                    JoinPoint joinPoint = Factory.makeJP(startRecordPoint, this, control, Conversions.booleanObject(true));
                    TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StartRecordingClosure(new Object[]{this, control, Conversions.booleanObject(true), joinPoint}).linkClosureAndJoinPoint(4112));
                }
                break;
            default:
                // Any other view that uses this fragment as its click listener is only logged.
                LogManager.e("unkown id " + v.getId());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to container here.
        View view = inflater.inflate(R.layout.fragment_camera, null);
        // The bound fields are null until this call, so it must come before the loop that sets
        // listeners on them.
        ButterKnife.bind(this, view);
        for (View button : new View[]{playButton, voiceButton, talkButton, previousButton, qualityButton, recordButton}) {
            button.setOnClickListener(this);
        }
        // Setting Z-order on top places the video surface above the fragment's window.
        surfaceView.setZOrderOnTop(true);
        captureImage.setOnClickListener(new CameraFragment$ThumbnailClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every bound view, so updateButtons, showCapture and finishRecording must not
        // run before the next onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Loads the image at path into the thumbnail, makes it visible and resets captureTick to 0.
     */
    void showCapture(String path)
    {
        captureImage.setImageURI(Uri.parse(path));
        captureImage.setVisibility(View.VISIBLE);
        captureTick = 0;
    }
    @Override
    public void onPause() {
        // A running recording is finished before the stream stops, so finishRecording still
        // reaches the camera through its closure.
        if (recording)
        {
            finishRecording();
        }
        ICamare control = cameraControl;
        JoinPoint joinPoint = Factory.makeJP(pauseStopPoint, this, control);
        TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StopPlaybackClosure(new Object[]{this, control, joinPoint}).linkClosureAndJoinPoint(4112));
        // With the listener removed, status callbacks no longer reach this fragment while it is
        // paused.
        cameraControl.setStatusListener(null);
        // This undoes the keep-screen-on flag that onResume sets.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before start, so status reports triggered by the start call
        // reach this fragment.
        cameraControl.setStatusListener(statusListener);
        ICamare control = cameraControl;
        SurfaceView surface = surfaceView;
        JoinPoint joinPoint = Factory.makeJP(resumeStartPoint, this, control, surface);
        TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StartPlaybackClosure(new Object[]{this, control, surface, joinPoint}).linkClosureAndJoinPoint(4112));
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    final void refreshCapture()
    {
        // A capture path is read only while the stream is playing. Otherwise the thumbnail is left
        // as it is.
        if (playing)
        {
            showCapture(cameraControl.getCapturePath());
        }
    }

    /**
     * Redraws the record, talk, voice and play buttons from the four flags. Call it after any flag
     * changes.
     */
    final void updateButtons()
    {
        if (recording)
        {
            recordButton.setImageResource(R.drawable.camera_video_stop);
            recordButton.setBackgroundResource(R.drawable.camera_button_bg_press);
        }
        else
        {
            recordButton.setImageResource(R.drawable.camera_video_start);
            recordButton.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        if (talking)
        {
            talkButton.setImageResource(R.drawable.camera_stop_talking);
            talkButton.setBackgroundResource(R.drawable.camera_button_bg_press);
        }
        else
        {
            talkButton.setBackgroundResource(R.drawable.camera_button_bg_normal);
            talkButton.setImageResource(R.drawable.camera_start_talking);
        }

        if (voiceOn)
        {
            voiceButton.setImageResource(R.drawable.camera_button_voice_close);
            voiceButton.setBackgroundResource(R.drawable.camera_button_bg_press);
        }
        else
        {
            voiceButton.setImageResource(R.drawable.camera_button_voice_open);
            voiceButton.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        // Only the play button's image changes; its background is never changed here.
        if (playing)
        {
            playButton.setImageResource(R.drawable.camera_button_paly_pause);
        }
        else
        {
            playButton.setImageResource(R.drawable.camera_button_play_start);
        }
    }

    private void finishRecording()
    {
        // recording is cleared first, so another press of the record button starts a new recording
        // instead of finishing this one twice.
        recording = false;
        DialogInfo.showToast(getString(R.string.record_video_save_sucess));
        ICamare control = cameraControl;
        JoinPoint joinPoint = Factory.makeJP(stopRecordPoint, this, control, Conversions.booleanObject(false));
        TraceAspect.getInstance().aroundMethodOperate(new CameraFragment$StopRecordingClosure(new Object[]{this, control, Conversions.booleanObject(false), joinPoint}).linkClosureAndJoinPoint(4112));
        // The saved file is shown as a thumbnail before recordPath is cleared. Clearing it
        // afterwards means a later finish does not reuse this path.
        showCapture(recordPath);
        recordPath = null;
        recordLayout.setVisibility(View.GONE);
    }
}
