/*
 * Shows a camera stream on a SurfaceView and offers play/pause, sound, snapshot and video
 * recording, all through a YingShiCameraRecords object built in the constructor. Taps in onClick
 * mostly just send requests. The resulting playing, recording and talking states are set when
 * cameraListener receives operation codes, and each code-200 callback refreshes the traffic text,
 * the record timer and the button images. onResume starts the stream, and onPause ends any
 * recording before stopping it. applyLayout resizes the views through the camera for the stored
 * orientation.
 */
package com.renbenix.mainaplication.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCameraRecords;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.videogo.util.RotateViewUtil;

public class YingshiRecordFragment extends UmengFragment {

    /**
     * Set by the code-107 callback, then read by stopRecording to show the saved file as a
     * thumbnail before it is cleared.
     */
    String recordFileName;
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
    @Bind(R.id.realplay_sv_rl) RelativeLayout surfaceLayout;
    @Bind(R.id.hvscollview) HorizontalScrollView scrollView;
    @Bind(R.id.realplay_capture_iv)
    ImageView captureImage;
    @Bind(R.id.realplay_record_iv)
    ImageView recordImage;
    @Bind(R.id.realplay_record_tv)
    TextView recordTime;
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
    @Bind(R.id.realplay_previously_btn)
    ImageButton captureButton;
    @Bind(R.id.realplay_record_btn)
    ImageButton recordButton;
    @Bind(R.id.realplay_page_ly) LinearLayout pageLayout;

    private DeviceObjs device;
    /**
     * These flags follow what cameraListener reports, not what the user last asked for;
     * updateButtons reads recording and playing to pick the button images.
     */
    boolean talking;
    boolean recording;
    boolean playing;
    private boolean voiceOn;
    private final long startOffset = 0;
    private RotateViewUtil rotateUtil = null;
    /**
     * Counts code-200 callbacks since the last thumbnail was shown. It is held at 6 so it never
     * grows without bound.
     */
    int tickCount = 0;
    /**
     * The record timer value: reset to 0 when code 107 starts a recording, then advanced once per
     * code-200 callback while recording.
     */
    int recordSeconds = 0;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * The cumulative byte count from the previous updateFlow call, used to turn the running total
     * into a per-interval rate.
     */
    private long lastBytes = 0;

    private YingShiCameraRecords records;
    private YingShiCamera camera;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.realplay_play_btn:
                // Stopping takes effect at once. Starting leaves playing false until a 102 or 124
                // callback sets it, so the play image only changes on a later tick.
                if (playing) {
                    records.stop();
                    playing = false;
                    updateButtons();
                } else {
                    records.start(surfaceView);
                }
                break;
            case R.id.realplay_talk_btn:
                if (talking) {
                    records.openVoice(false);
                    talking = false;
                } else {
                    records.openVoice(true);
                }
                break;
            case R.id.realplay_previously_btn:
                records.capturePicture();
                break;
            // Starting only sends the request. recording becomes true, and the timer appears, when
            // code 107 reports the file name.
            case R.id.realplay_record_btn: {
                if (recording) {
                    stopRecording();
                } else {
                    records.captureVideo(true);
                }
            }
            break;
            case R.id.realplay_voice_btn: {
                // The new voice state is sent immediately, but the button image only follows on
                // the next updateButtons call.
                voiceOn = !voiceOn;
                records.openVoice(voiceOn);
            }
            break;
            case R.id.realplay_quality_btn:
                break;
            default:
                LogManager.e("unkown id " + view.getId());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;

        applyLayout();
    }

    /**
     * Needs camera from the constructor and the bound views, so it works only after onCreateView.
     * In portrait the scroll view takes the surface's width and height. In landscape it becomes a
     * square with the surface's height as its side. The frame container always matches the surface
     * size.
     */
    public void applyLayout() {
        camera.setDisplayMode(orientation);
        RelativeLayout.LayoutParams svParams = camera.computeLayoutParams(1.0f);

        LinearLayout.LayoutParams scParams = null;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            scParams = new LinearLayout.LayoutParams(svParams.width, svParams.height);
        } else {
            scParams = new LinearLayout.LayoutParams(svParams.height, svParams.height);
        }

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(svParams.width, svParams.height);

        scrollView.setLayoutParams(scParams);
        surfaceLayout.setLayoutParams(fParams);
        surfaceView.setLayoutParams(svParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_camera_record, null);
        ButterKnife.bind(this, view);
        for (View button : new View[]{playButton, voiceButton, captureButton, recordButton}) {
            button.setOnClickListener(this);
        }

        surfaceView.setZOrderOnTop(true);

        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo.showToast("文件存储在sdcard的VideoGo目录中");

            }
        });

        // A tap swaps the stored orientation and lays the views out again without rotating the
        // screen, so the next configuration change overwrites the swapped value.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                }
                applyLayout();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Registering cameraListener here works because field initializers run before the constructor
     * body, so the listener is already assigned. camera is kept as well, for applyLayout.
     */
    public YingshiRecordFragment(YingShiCamera camera, String cameraId) {
        records = new YingShiCameraRecords(camera, cameraId);
        records.setStatusListener(cameraListener);
        rotateUtil = new RotateViewUtil();
        this.camera = camera;
    }

    /**
     * Hours are dropped: 3725 seconds gives 3725 % 3600 = 125, which is minute 2 and second 5,
     * printed as 02:05.
     */
    private String formatTime(int recordSeconds) {
        int seconds = recordSeconds % 3600;
        int minute = seconds / 60;
        int second = seconds % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * flow is a running byte total. The rate is its change since the last call, forced to 0 if the
     * total went down. For example, lastBytes 4,096,000 and flow 5,120,000 give 1,024,000 bytes,
     * shown as 1024.00 k/s, with a size of 5,120,000 / 1,024,000 = 5.00 MB.
     */
    private void updateFlow(long flow) {
        long current = flow;
        if (flow - lastBytes < 0) {
            current = 0;
        } else {
            current = flow - lastBytes;
        }
        float flowK = (current / 1000f);
        String speed = String.format("%.2f k/s ", flowK);

        long total = 0;
        total += flow;
        String size;
        // The threshold 10 * 1024 * 1024 * 100 = 1,048,576,000 fits in an int. At or above it, the
        // size is shown in GB by dividing by the same 1,048,576,000.
        if (total >= 10 * 1024 * 1024 * 100) {
            float flowGb = total / (1024 * 1024 * 1000f);
            flowK = 1024 * flowGb;
            size = String.format("%.2f GB ", flowGb);
        } else {
            flowK = total / (1024 * 1000f);
            size = String.format("%.2f MB ", flowK);
        }

        this.flowText.setText(speed + " " + size);

        lastBytes = flow;
    }

    /**
     * Resetting tickCount gives the thumbnail six code-200 ticks before the listener hides it.
     */
    private void showCapture(String file) {
        captureImage.setImageURI(Uri.parse(file));
        captureImage.setVisibility(View.VISIBLE);
        tickCount = 0;
    }

    final void refreshFlow() {

        // Traffic is read only while playing, so lastBytes keeps its old value during a pause, and
        // the first rate after playback resumes covers the whole gap.
        if (playing) {
            updateFlow(records.getStreamFlow());
        }
    }

    /**
     * recording is cleared first so later ticks stop advancing the timer. The file name is used by
     * showCapture before it is set to null.
     */
    private void stopRecording() {
        recording = false;
        DialogInfo.showToast(this.getString(R.string.record_video_save_sucess));
        records.captureVideo(false);
        showCapture(recordFileName);
        recordFileName = null;
        recordLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on each code-200 tick and after a manual stop, so button images lag behind requests
     * until one of those happens.
     */
    final void updateButtons() {
        if (recording) {
            recordButton.setImageResource(R.drawable.camera_video_stop);
            recordButton.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            recordButton.setImageResource(R.drawable.camera_video_start);
            recordButton.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        if (voiceOn) {
            voiceButton.setImageResource(R.drawable.camera_button_voice_close);
            voiceButton.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            voiceButton.setImageResource(R.drawable.camera_button_voice_open);
            voiceButton.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        if (playing) {
            playButton.setImageResource(R.drawable.camera_button_paly_pause);
        } else {
            playButton.setImageResource(R.drawable.camera_button_play_start);
        }
    }

    @Override
    public void onPause() {
        // Because the recording ends before records.stop, captureVideo(false) is issued while the
        // stream is still open.
        if (recording) {
            stopRecording();
        }
        records.stop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        records.start(surfaceView);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private final IOnCameraStatusChange cameraListener = new IOnCameraStatusChange() {
        @Override
        public void onStatusChanged(int operation, int errorCode, String recordFileName) {
            switch (operation) {
                // The periodic tick: it updates traffic, ages the snapshot thumbnail, advances the
                // record timer and redraws the buttons.
                case 200: {
                    refreshFlow();
                    tickCount++;
                    // The thumbnail hides on the sixth tick after showCapture. The count is then
                    // held at 6, so each later tick keeps it hidden.
                    if (tickCount > 5) {
                        tickCount = 6;
                        captureImage.setVisibility(View.GONE);
                    }

                    if (recording) {
                        recordSeconds++;
                        recordTime.setText(formatTime(recordSeconds));
                    }
                    updateButtons();
                    break;
                }
                case 100: {
                    // For this code, errorCode is displayed as a percentage in the loading text.
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingText.setText(errorCode + "%");
                    break;
                }
                case 124:
                case 102: {
                    // 正在播放，关闭加载动画
                    loadingLayout.setVisibility(View.GONE);
                    playing = true;
                    break;
                }
                case 103: {
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_play_fail));
                    playing = false;
                    break;
                }
                // Marks the recording as actually started and remembers its file for
                // stopRecording.
                case 107: {
                    YingshiRecordFragment.this.recordFileName = recordFileName;
                    recordLayout.setVisibility(View.VISIBLE);
                    recordTime.setText("00:00");
                    recording = true;
                    recordSeconds = 0;
                    break;
                }
                case 108: {
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_capture_video_fail));
                    recording = false;
                    break;
                }
                case 109:
                    if (recordFileName != null) {

                        showCapture(recordFileName);
                        DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_take_picture_sucess));
                    }

                    break;
                case 110:
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_take_picture_fail));
                    break;
                case 111:
                    //video加密秘钥错误 请输入正确的秘钥并重试
                    playing = false;
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_play_secretcode_error));
                    break;
                case 112: {
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_play_secretcode_error));
                    playing = false;
                    break;
                }
                case 113: {
                    talking = true;
                    break;
                }
                case 114: {
                    DialogInfo.showToast(YingshiRecordFragment.this.getString(R.string.camera_realtime_talk_fail));
                    talking = false;
                    break;
                }
                case 115: {
                    talking = false;
                    break;
                }
                case 127: {
                    // getActivity returns null once the fragment is detached, so the back press is
                    // guarded; in case 128 the toast still runs either way.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                }
                case 128: {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }

                    DialogInfo.showToast(recordFileName);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
