/*
 * Connects LightSetActionFragment to its layout. bind looks up eight views by resource id in the
 * given source, casts each to the type of the matching field and stores it on the target. unbind
 * sets the same eight fields back to null. ButterKnife.bind on the fragment runs bind and
 * ButterKnife.unbind runs unbind, so the fields are only usable between those two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.renbenix.mainaplication.view.HueView;
import com.renbenix.mainapp.R;

public class LightSetActionFragment$$ViewBinder<T extends LightSetActionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // only names the field in that error. castView casts the view to the field's type and uses the
    // same text if the cast fails.
    view = finder.findRequiredView(source, R.id.hue, "field 'hue'");
    target.hueView = finder.castView(view, R.id.hue, "field 'hue'");
    view = finder.findRequiredView(source, R.id.open, "field 'open'");
    target.openToggle = finder.castView(view, R.id.open, "field 'open'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.closeToggle = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.change_status, "field 'changeStatus'");
    target.changeStatusToggle = finder.castView(view, R.id.change_status, "field 'changeStatus'");
    view = finder.findRequiredView(source, R.id.setLightNotice, "field 'setLightNotice'");
    target.lightNotice = finder.castView(view, R.id.setLightNotice, "field 'setLightNotice'");
    view = finder.findRequiredView(source, R.id.seekBarLight, "field 'seekBarLight'");
    target.lightSeekBar = finder.castView(view, R.id.seekBarLight, "field 'seekBarLight'");
    view = finder.findRequiredView(source, R.id.setColorNotice, "field 'setColorNotice'");
    target.colorNotice = finder.castView(view, R.id.setColorNotice, "field 'setColorNotice'");
    view = finder.findRequiredView(source, R.id.seekBarColor, "field 'seekBarColor'");
    target.colorSeekBar = finder.castView(view, R.id.seekBarColor, "field 'seekBarColor'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's hold on the views of a destroyed layout.
    target.hueView = null;
    target.openToggle = null;
    target.closeToggle = null;
    target.changeStatusToggle = null;
    target.lightNotice = null;
    target.lightSeekBar = null;
    target.colorNotice = null;
    target.colorSeekBar = null;
  }
}
