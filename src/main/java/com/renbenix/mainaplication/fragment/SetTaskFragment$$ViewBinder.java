/*
 * Wires SetTaskFragment's thirteen view fields to the views of a layout through ButterKnife: bind
 * looks each one up by resource id in source and casts it to the field's type, and unbind sets
 * every one of them back to null. The fragment calls bind from onCreateView and unbind from
 * onDestroyView, so the fields hold views only between those two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class SetTaskFragment$$ViewBinder<T extends SetTaskFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when source has no view with that id,
   * and castView fails the same way when the view is not of the field's type, so a layout missing
   * any of these ids stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_action_notice, "field 'addActionNotice'");
    target.addActionNotice = finder.castView(view, R.id.add_action_notice, "field 'addActionNotice'");
    view = finder.findRequiredView(source, R.id.add_action_content, "field 'addActionContent'");
    target.addActionContent = finder.castView(view, R.id.add_action_content, "field 'addActionContent'");
    view = finder.findRequiredView(source, R.id.add_action, "field 'addAction'");
    target.addAction = finder.castView(view, R.id.add_action, "field 'addAction'");
    view = finder.findRequiredView(source, R.id.add_timer_notice, "field 'addTimerNotice'");
    target.addTimerNotice = finder.castView(view, R.id.add_timer_notice, "field 'addTimerNotice'");
    view = finder.findRequiredView(source, R.id.add_timer_content, "field 'addTimerContent'");
    target.addTimerContent = finder.castView(view, R.id.add_timer_content, "field 'addTimerContent'");
    view = finder.findRequiredView(source, R.id.add_timer, "field 'addTimer'");
    target.addTimer = finder.castView(view, R.id.add_timer, "field 'addTimer'");
    view = finder.findRequiredView(source, R.id.add_date_notice, "field 'addDateNotice'");
    target.addDateNotice = finder.castView(view, R.id.add_date_notice, "field 'addDateNotice'");
    view = finder.findRequiredView(source, R.id.add_date_content, "field 'addDateContent'");
    target.addDateContent = finder.castView(view, R.id.add_date_content, "field 'addDateContent'");
    view = finder.findRequiredView(source, R.id.add_date, "field 'addDate'");
    target.addDate = finder.castView(view, R.id.add_date, "field 'addDate'");
    view = finder.findRequiredView(source, R.id.add_repeat_notice, "field 'addRepeatNotice'");
    target.addRepeatNotice = finder.castView(view, R.id.add_repeat_notice, "field 'addRepeatNotice'");
    view = finder.findRequiredView(source, R.id.add_repeat_content, "field 'addRepeatContent'");
    target.addRepeatContent = finder.castView(view, R.id.add_repeat_content, "field 'addRepeatContent'");
    view = finder.findRequiredView(source, R.id.add_repeat, "field 'addRepeat'");
    target.addRepeat = finder.castView(view, R.id.add_repeat, "field 'addRepeat'");
    // The view with id save goes into saveButton; the quoted description keeps the id's name
    // rather than the field's.
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.saveButton = finder.castView(view, R.id.save, "field 'save'");
  }

  /**
   * Clears each reference so the fragment keeps no views from a destroyed layout; any of these
   * fields read afterward is null.
   */
  @Override public void unbind(T target) {
    target.addActionNotice = null;
    target.addActionContent = null;
    target.addAction = null;
    target.addTimerNotice = null;
    target.addTimerContent = null;
    target.addTimer = null;
    target.addDateNotice = null;
    target.addDateContent = null;
    target.addDate = null;
    target.addRepeatNotice = null;
    target.addRepeatContent = null;
    target.addRepeat = null;
    target.saveButton = null;
  }
}
