/*
 * Turns the camera's status callbacks into screen changes on CameraFragment. The first argument
 * selects the event; errCode and the string carry its data, such as load progress, a record path
 * or a picture path. Events set the fragment's playing, recording and talking flags and show
 * toasts for failures. Event 200 is a tick that refreshes the capture, advances the counters and
 * redraws the buttons from those flags. Any other event is ignored.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

class CameraFragment$StatusChangeListener
        implements IOnCameraStatusChange {
    final CameraFragment fragment;

    CameraFragment$StatusChangeListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatusChanged(int i, int errCode, String s) {
        switch (i) {
            case 100:
                // Progress: errCode holds the percentage, e.g. 42 shows "42%"; without both views
                // nothing changes.
                if (fragment.loadingLayout != null && fragment.loadingText != null) {
                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    fragment.loadingText.setText(errCode + "%");
                    return;
                }
                break;
            case 102:
                // Playback started: the loading layer is hidden.
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.playing = true;
                return;
            case 103:
                DialogInfo.showToast(fragment.getString(R.string.camera_play_fail));
                fragment.playing = false;
                return;
            case 105:

                DialogInfo.showToast(fragment.getString(R.string.camera_set_play_mode_sucess));
                fragment.qualityText.setText(fragment.cameraControl.getVideoQualityName());

                return;
            case 106:
                DialogInfo.showToast(fragment.getString(R.string.camera_set_playmode_fail));
                return;
            case 107:
                // Recording started: s is the file path, and the timer restarts at 00:00 and grows
                // by one second on each 200 tick.
                fragment.recordPath = s;
                fragment.recordLayout.setVisibility(View.VISIBLE);
                fragment.recordText.setText("00:00");
                fragment.recording = true;
                fragment.recordSeconds = 0;
                return;
            case 108:
                DialogInfo.showToast(fragment.getString(R.string.camera_capture_video_fail));
                fragment.recording = false;
                return;
            case 115:
                fragment.talking = false;
                return;
            // The two events below are handled alike, with the same toast and playing cleared.
            case 111:
                fragment.playing = false;
                DialogInfo.showToast(fragment.getString(R.string.camera_play_secretcode_error));
                return;
            case 112:
                DialogInfo.showToast(fragment.getString(R.string.camera_play_secretcode_error));
                fragment.playing = false;
                return;
            case 109:
                // A null path leaves nothing to show, so neither the picture nor the toast
                // appears.
                if (s != null) {
                    fragment.showCapture(s);
                    DialogInfo.showToast(fragment.getString(R.string.camera_take_picture_sucess));
                    return;
                }
                return;
            case 110:
                DialogInfo.showToast(fragment.getString(R.string.camera_take_picture_fail));
                return;
            case 113:
                fragment.talking = true;
                return;
            case 114:
                DialogInfo.showToast(fragment.getString(R.string.camera_realtime_talk_fail));
                fragment.talking = false;
                return;
            // Tick: refresh the capture first, then advance the counters, then updateButtons so
            // the buttons match the flags set by the other events.
            case 200:
                fragment.refreshCapture();
                fragment.captureTick += 1;
                // The capture thumbnail stays for five ticks and hides on the sixth; the count is
                // then held at 6, e.g. 6 becomes 7, is reset to 6 and the image stays hidden.
                if (fragment.captureTick > 5) {
                    fragment.captureTick = 6;
                    fragment.captureImage.setVisibility(View.GONE);
                }
                if (fragment.recording) {
                    // e.g. recordSeconds 59 becomes 60 and the label is formatted by formatTime.
                    fragment.recordSeconds += 1;
                    fragment.recordText.setText(fragment.formatTime(fragment.recordSeconds));
                }
                fragment.updateButtons();
                return;
            default:
                return;
        }
    }
}
