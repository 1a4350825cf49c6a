package com.renbenix.mainaplication.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renbenix.mainaplication.MyApplication;
import com.iii360.sup.common.utl.BaseContext;

/**
 * Base of the app's fragments: a click listener that subclasses extend, the shared preferences,
 * and the page's name, title and tab icons that pagers show.
 */
public class UmengFragment extends Fragment implements View.OnClickListener {
	protected BaseContext preferences = MyApplication.mBaseContext;
	private String label = "";
	protected String buttonLabel;

	@Override
	public void onClick(View v) {
	}

	/**
	 * Tab title of the page; the page name unless a subclass names it.
	 */
	public String getTitle() {
		return getPageName();
	}

	public String getPageName() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}

	/**
	 * Shows text as the host's action bar title.
	 */
	public void setTitleText(String text) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(text);
		}
	}

	/**
	 * Tab icon of the page, 0 for none.
	 */
	public int getIconResource() {
		return 0;
	}

	/**
	 * Tab icon of the page while it is the current one.
	 */
	public int getSelectedIconResource() {
		return getIconResource();
	}

	public int getIconResId() {
		return getIconResource();
	}

	public int getSecondaryIconResId() {
		return getSelectedIconResource();
	}
}
