/*
 * Placeholder page with a fixed title. It shows a TextView built in code with fixed text and adds
 * a single add-button menu to the host's menu.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.mainapp.R;

public class LinkageFragment extends UmengFragment {
	@Override
	public String getTitle() {
		return "联动";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// Without this call, onCreateOptionsMenu would not be called for the fragment.
		setHasOptionsMenu(true);
		TextView v = new TextView(getActivity());

		v.setText("|||");
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflated into the existing menu without clearing it, so the host's items stay.
		inflater.inflate(R.menu.sigle_add_btn, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
