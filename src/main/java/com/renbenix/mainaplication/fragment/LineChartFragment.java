/*
 * Shows one chart page. It keeps a fixed title plus settable value and extra text, and reports the
 * title and value text through getTitle and getSubtitle. The progress view is hidden once right
 * after binding and again on each ValueUpdated event, which can only arrive while the fragment is
 * registered with the bus between onResume and onPause.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.view.IValues2;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

public class LineChartFragment extends UmengFragment implements IValues2 {

	@Bind(R.id.progressBarCircularIndeterminate)
	ProgressBarCircularIndeterminate progressBar;
	@Bind(R.id.noticeTextView)
	TextView noticeText;
	@Bind(R.id.tipTextView)
	TextView tipText;
	@Bind(R.id.progressView)
	LinearLayout progressView;

	private final String title;
	private String valueText;
	private String extraText;


	public LineChartFragment(String title){
		this.title = title;
	}

	@Subscribe
	private void hideProgressView(ValueUpdated vu) {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public String getTitle() {
		return title;
	}

    public String getTitle2() {
        return title;
    }

    @Override
	public String getSubtitle() {
		return valueText;
	}

    public void setValueText(String valueText){
        this.valueText=valueText;
    }

    public void setExtraText(String extraText){
        this.extraText=extraText;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_line_chart, null);
		ButterKnife.bind(this, view);
		// Hides the progress view as soon as the layout exists, without waiting for an event.
		hideProgressView((ValueUpdated)null);
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so no events reach the fragment while it is
		// paused.
		CustomBusProvider.unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		CustomBusProvider.register(this);
	}
}
