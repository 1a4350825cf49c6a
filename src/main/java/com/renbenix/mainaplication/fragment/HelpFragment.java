package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renbenix.mainaplication.HelpActivity;

/**
 * The questions of HelpActivity, each opening to its answer.
 */
public class HelpFragment extends UmengFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ExpandableListView listView = new ExpandableListView(getActivity());
		// The group rows draw their own arrow.
		listView.setGroupIndicator(null);
		listView.setAdapter(((HelpActivity) getActivity()).getListAdapter());
		return listView;
	}
}
