/*
 * Connects the record screen's layout to YingshiRecordFragment. bind finds eighteen views in the
 * inflated hierarchy by resource id, casts each one to the widget type of its target field and
 * stores it. unbind sets those same eighteen fields back to null. ButterKnife.bind(this, view) in
 * the fragment's onCreateView leads to bind, and ButterKnife.unbind(this) in onDestroyView leads
 * to unbind, so the fields hold views only between those two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainapp.R;

/**
 * T is bounded by the fragment so the binder can write its package-private fields directly, which
 * only compiles while both classes share this package.
 */
public class YingshiRecordFragment$$ViewBinder<T extends YingshiRecordFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The one view variable is reused for every lookup. Because the first missing id stops
        // binding, the fields after it in this sequence are left unset.
        View view;
        // findRequiredView throws when the id is absent from source, and the quoted description
        // goes into the error message, so a layout lacking any of these ids fails at once instead
        // of leaving a null field.
        view = finder.findRequiredView(source, R.id.realplay_sv, "field 'surface'");
        // castView reports a view of the wrong widget type with the same description, rather than
        // as a bare ClassCastException.
        target.surfaceView = (SurfaceView) finder.castView(view, R.id.realplay_sv, "field 'surface'");
        view = finder.findRequiredView(source, R.id.realplay_tip_tv, "field 'realplayTipTv'");
        target.tipText = (TextView) finder.castView(view, R.id.realplay_tip_tv, "field 'realplayTipTv'");
        view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
        target.progressBar = (ProgressBarCircularIndeterminate) finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
        view = finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
        target.loadingText = (TextView) finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
        view = finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
        target.loadingLayout = (LinearLayout) finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
        view = finder.findRequiredView(source, R.id.realplay_sv_rl, "field 'realplaySvRl'");
        target.surfaceLayout = (RelativeLayout) finder.castView(view, R.id.realplay_sv_rl, "field 'realplaySvRl'");
        view = finder.findRequiredView(source, R.id.hvscollview, "field 'hvscollview'");
        target.scrollView = (HorizontalScrollView) finder.castView(view, R.id.hvscollview, "field 'hvscollview'");
        view = finder.findRequiredView(source, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
        target.captureImage = (ImageView) finder.castView(view, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
        view = finder.findRequiredView(source, R.id.realplay_record_iv, "field 'realplayRecordIv'");
        target.recordImage = (ImageView) finder.castView(view, R.id.realplay_record_iv, "field 'realplayRecordIv'");
        view = finder.findRequiredView(source, R.id.realplay_record_tv, "field 'realplayRecordTv'");
        target.recordTime = (TextView) finder.castView(view, R.id.realplay_record_tv, "field 'realplayRecordTv'");
        view = finder.findRequiredView(source, R.id.realplay_record_ly, "field 'realplayRecordLy'");
        target.recordLayout = (LinearLayout) finder.castView(view, R.id.realplay_record_ly, "field 'realplayRecordLy'");
        view = finder.findRequiredView(source, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
        target.flowText = (TextView) finder.castView(view, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
        view = finder.findRequiredView(source, R.id.realplay_control_rl, "field 'realplayControlRl'");
        target.controlLayout = (RelativeLayout) finder.castView(view, R.id.realplay_control_rl, "field 'realplayControlRl'");
        view = finder.findRequiredView(source, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
        target.playButton = (ImageButton) finder.castView(view, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
        view = finder.findRequiredView(source, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
        target.voiceButton = (ImageButton) finder.castView(view, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
        view = finder.findRequiredView(source, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
        // This id fills captureButton, and the fragment's onClick sends the same id to
        // records.capturePicture.
        target.captureButton = (ImageButton) finder.castView(view, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
        view = finder.findRequiredView(source, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
        target.recordButton = (ImageButton) finder.castView(view, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
        view = finder.findRequiredView(source, R.id.realplay_page_ly, "field 'realplayPageLy'");
        target.pageLayout = (LinearLayout) finder.castView(view, R.id.realplay_page_ly, "field 'realplayPageLy'");
    }

    /**
     * Dropping every reference lets the destroyed view hierarchy be collected after onDestroyView.
     * Until the next bind, these fields read as null.
     */
    @Override
    public void unbind(T target) {
        target.surfaceView = null;
        target.tipText = null;
        target.progressBar = null;
        target.loadingText = null;
        target.loadingLayout = null;
        target.surfaceLayout = null;
        target.scrollView = null;
        target.captureImage = null;
        target.recordImage = null;
        target.recordTime = null;
        target.recordLayout = null;
        target.flowText = null;
        target.controlLayout = null;
        target.playButton = null;
        target.voiceButton = null;
        target.captureButton = null;
        target.recordButton = null;
        target.pageLayout = null;
    }
}
