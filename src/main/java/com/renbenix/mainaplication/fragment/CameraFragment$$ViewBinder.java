/*
 * Fills the view fields of a CameraFragment from the inflated fragment_camera layout and clears
 * them again. bind looks up each resource id in source through the ButterKnife Finder, casts the
 * result to the field's declared type and stores it on the target. unbind nulls the same 21
 * fields, so after it runs any CameraFragment method that touches a view needs a fresh bind first.
 * The target's fields have package access, so this class must stay in the same package as
 * CameraFragment.
 */
package com.renbenix.mainaplication.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainapp.R;

/**
 * T is bounded by CameraFragment so that bind and unbind can write that class's fields directly,
 * without reflection.
 */
public class CameraFragment$$ViewBinder <T extends CameraFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails if the id is absent from source, and castView fails if the view found
     * is not the field's type, so the layout must contain every id below with a matching class.
     * The quoted names only label the failure message and differ from some field names.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each value is cast and stored before
        // the next lookup overwrites it.
        View view;
        view = (View) finder.findRequiredView(source, R.id.realplay_sv, "field 'surface'");
        // This surface is later passed to ICamare.start by onResume and by the play button.
        target.surfaceView = (SurfaceView) finder.castView(view, R.id.realplay_sv, "field 'surface'");
        view = (View) finder.findRequiredView(source, R.id.realplay_tip_tv, "field 'realplayTipTv'");
        target.tipText = (TextView) finder.castView(view, R.id.realplay_tip_tv, "field 'realplayTipTv'");
        view = (View) finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
        // The layout must use the materialdesign ProgressBarCircularIndeterminate class here, not
        // a platform ProgressBar, or the cast fails.
        target.progressBar = (ProgressBarCircularIndeterminate) finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
        view = (View) finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
        target.loadingText = (TextView) finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
        view = (View) finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
        target.loadingLayout = (LinearLayout) finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
        view = (View) finder.findRequiredView(source, R.id.realplay_sv_rl, "field 'realplaySvRl'");
        target.surfaceLayout = (RelativeLayout) finder.castView(view, R.id.realplay_sv_rl, "field 'realplaySvRl'");
        view = (View) finder.findRequiredView(source, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
        // CameraFragment gives this image its own thumbnail click listener and shows captures and
        // finished recordings in it.
        target.captureImage = (ImageView) finder.castView(view, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
        view = (View) finder.findRequiredView(source, R.id.realplay_record_iv, "field 'realplayRecordIv'");
        target.recordImage = (ImageView) finder.castView(view, R.id.realplay_record_iv, "field 'realplayRecordIv'");
        view = (View) finder.findRequiredView(source, R.id.realplay_record_tv, "field 'realplayRecordTv'");
        target.recordText = (TextView) finder.castView(view, R.id.realplay_record_tv, "field 'realplayRecordTv'");
        view = (View) finder.findRequiredView(source, R.id.realplay_record_ly, "field 'realplayRecordLy'");
        // finishRecording hides this layout once a recording stops.
        target.recordLayout = (LinearLayout) finder.castView(view, R.id.realplay_record_ly, "field 'realplayRecordLy'");
        view = (View) finder.findRequiredView(source, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
        // CameraFragment.updateFlow writes the rate and total traffic text here.
        target.flowText = (TextView) finder.castView(view, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
        view = (View) finder.findRequiredView(source, R.id.realplay_control_rl, "field 'realplayControlRl'");
        target.controlLayout = (RelativeLayout) finder.castView(view, R.id.realplay_control_rl, "field 'realplayControlRl'");
        view = (View) finder.findRequiredView(source, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
        target.playButton = (ImageButton) finder.castView(view, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
        view = (View) finder.findRequiredView(source, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
        target.voiceButton = (ImageButton) finder.castView(view, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
        view = (View) finder.findRequiredView(source, R.id.realplay_talk_btn, "field 'realplayTalkBtn'");
        target.talkButton = (ImageButton) finder.castView(view, R.id.realplay_talk_btn, "field 'realplayTalkBtn'");
        view = (View) finder.findRequiredView(source, R.id.split_line, "field 'splitLine'");
        target.splitLine = (ImageView) finder.castView(view, R.id.split_line, "field 'splitLine'");
        view = (View) finder.findRequiredView(source, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
        target.previousButton = (ImageButton) finder.castView(view, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
        view = (View) finder.findRequiredView(source, R.id.realplay_quality_text, "field 'realplayQualityText'");
        target.qualityText = (TextView) finder.castView(view, R.id.realplay_quality_text, "field 'realplayQualityText'");
        view = (View) finder.findRequiredView(source, R.id.realplay_quality_btn, "field 'realplayQualityBtn'");
        // The quality control is a FrameLayout rather than an ImageButton, so the layout element
        // for this id must be a FrameLayout or one of its subclasses.
        target.qualityButton = (FrameLayout) finder.castView(view, R.id.realplay_quality_btn, "field 'realplayQualityBtn'");
        view = (View) finder.findRequiredView(source, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
        target.recordButton = (ImageButton) finder.castView(view, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
        view = (View) finder.findRequiredView(source, R.id.realplay_page_ly, "field 'realplayPageLy'");
        target.pageLayout = (LinearLayout) finder.castView(view, R.id.realplay_page_ly, "field 'realplayPageLy'");
    }

    /**
     * The assignments mirror bind one for one; a field added to bind must also be nulled here, or
     * it keeps a reference to the destroyed view.
     */
    @Override
    public void unbind(T target) {
        target.surfaceView = null;
        target.tipText = null;
        target.progressBar = null;
        target.loadingText = null;
        target.loadingLayout = null;
        target.surfaceLayout = null;
        target.captureImage = null;
        target.recordImage = null;
        target.recordText = null;
        target.recordLayout = null;
        target.flowText = null;
        target.controlLayout = null;
        target.playButton = null;
        target.voiceButton = null;
        target.talkButton = null;
        target.splitLine = null;
        target.previousButton = null;
        target.qualityText = null;
        target.qualityButton = null;
        target.recordButton = null;
        target.pageLayout = null;
    }
}
