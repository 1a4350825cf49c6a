/*
 * Connects LineChartFragment to its layout. bind finds four required views by resource id, casts
 * each to its field's type and stores it on the target, and unbind nulls the same four fields. The
 * quoted text is only a label used in errors when a view is missing or has the wrong type.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainapp.R;

public class LineChartFragment$$ViewBinder<T extends LineChartFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noticeTextView, "field 'noticeTextView'");
    target.noticeText = finder.castView(view, R.id.noticeTextView, "field 'noticeTextView'");
    view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    target.progressBar = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.tipText = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progressView, "field 'progressView'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView, after which the fields must not be used.
   */
  @Override
  public void unbind(T target) {
    target.noticeText = null;
    target.progressBar = null;
    target.tipText = null;
    target.progressView = null;
  }
}
