/*
 * Binds the home-page fragment's views by resource id and wires its five video buttons to the
 * fragment's click handlers. bind fills every view field on the target, and unbind sets those same
 * fields back to null. The target is typed as T, so any subclass of the fragment can be bound.
 * bind must run against the inflated layout before the fragment touches any of these fields.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainapp.R;

/**
 * The type parameter lets the same binder serve subclasses, because each assignment goes through
 * the target's package-visible fields.
 */
public class NewMainfPageFragment$$ViewBinder<T extends NewMainfPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView call throws when its id is
    // absent from source, and the quoted description is used in that error. Every view in this
    // layout is therefore mandatory.
    View view;
    view = finder.findRequiredView(source, R.id.shade, "field 'shade'");
    target.shadeView = view;
    view = finder.findRequiredView(source, R.id.realplay_sv, "field 'realplaySv'");
    // castView converts the found View to the field's declared type, here a SurfaceView. The id
    // and description are passed again so a type mismatch can be reported.
    target.realplaySurface = finder.castView(view, R.id.realplay_sv, "field 'realplaySv'");
    view = finder.findRequiredView(source, R.id.weather, "field 'weather'");
    target.weatherText = finder.castView(view, R.id.weather, "field 'weather'");
    view = finder.findRequiredView(source, R.id.modesIndicator, "field 'modesIndicator'");
    target.modesRecycler = finder.castView(view, R.id.modesIndicator, "field 'modesIndicator'");
    view = finder.findRequiredView(source, R.id.room, "field 'room'");
    target.roomText = finder.castView(view, R.id.room, "field 'room'");
    view = finder.findRequiredView(source, R.id.air_content, "field 'airContent'");
    target.airContentText = finder.castView(view, R.id.air_content, "field 'airContent'");
    view = finder.findRequiredView(source, R.id.air_info, "field 'airInfo'");
    target.airInfoLayout = finder.castView(view, R.id.air_info, "field 'airInfo'");
    view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    target.loadingProgress = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    view = finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    target.loadingText = finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    view = finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    target.loadingLayout = finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    // The description names a method, but the listener below calls onSelectCameraClick on the
    // target. A maintainer renaming handlers should change the call inside doClick, not the
    // string.
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'onStartClick'");
    target.playButton = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. Rapid taps therefore do not start the camera flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCameraClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video_talk, "field 'videoTalk' and method 'ontalkClick'");
    target.talkButton = finder.castView(view, R.id.video_talk, "field 'videoTalk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTalkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video_screenshot, "field 'videoScreenshot' and method 'onCapScreenClick'");
    target.screenshotButton = finder.castView(view, R.id.video_screenshot, "field 'videoScreenshot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptureClick();
      }
    });
    // The record button toggles recording through the target's toggleRecording. The recording
    // state itself is kept on the fragment.
    view = finder.findRequiredView(source, R.id.video_movie_cut, "field 'videoMovieCut' and method 'toggleRecording'");
    target.movieCutButton = finder.castView(view, R.id.video_movie_cut, "field 'videoMovieCut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleRecording();
      }
    });
    // Stop goes to stopPlayback, which is also reused by the fragment's pause and failure paths.
    view = finder.findRequiredView(source, R.id.video_stop, "field 'videoStop' and method 'onStopClick'");
    target.stopButton = finder.castView(view, R.id.video_stop, "field 'videoStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopPlayback();
      }
    });
    view = finder.findRequiredView(source, R.id.vide_control, "field 'videControl'");
    target.controlLayout = finder.castView(view, R.id.vide_control, "field 'videControl'");
    view = finder.findRequiredView(source, R.id.RecordTv, "field 'RecordTv'");
    target.recordText = finder.castView(view, R.id.RecordTv, "field 'RecordTv'");
    view = finder.findRequiredView(source, R.id.sub_fragment_container, "field 'subFragmentContainer'");
    target.subFragmentContainer = finder.castView(view, R.id.sub_fragment_container, "field 'subFragmentContainer'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.shadeView = null;
    target.realplaySurface = null;
    target.weatherText = null;
    target.modesRecycler = null;
    target.roomText = null;
    target.airContentText = null;
    target.airInfoLayout = null;
    target.loadingProgress = null;
    target.loadingText = null;
    target.loadingLayout = null;
    target.playButton = null;
    target.talkButton = null;
    target.screenshotButton = null;
    target.movieCutButton = null;
    target.stopButton = null;
    target.controlLayout = null;
    target.recordText = null;
    target.subFragmentContainer = null;
  }
}
