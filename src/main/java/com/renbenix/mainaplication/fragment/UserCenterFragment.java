/*
 * Shows the signed-in account's name from preferences and its points, and routes the four action
 * rows through the inherited click listener. The points are fetched on every resume and again
 * after a code is accepted, both through loadPoints. The points detail and the exchange code open
 * dialogs that are filled from User requests. Each failed request goes through showError.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The own account's centre: account and points, points detail, exchange code, change password and
 * log out.
 */
public class UserCenterFragment extends UmengFragment {
	private TextView pointsText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's XML layout params are not applied against
		// container.
		View view = inflater.inflate(R.layout.user_center, null);
		((TextView) view.findViewById(R.id.uc_account)).setText(
				getString(R.string.label_account) + ": " + MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
		// Kept as a field so the reply callback in loadPoints can write the balance after the view
		// is built.
		pointsText = (TextView) view.findViewById(R.id.uc_points);
		view.findViewById(R.id.uc_points_detail).setOnClickListener(this);
		view.findViewById(R.id.uc_exchange_code).setOnClickListener(this);
		view.findViewById(R.id.uc_change_password).setOnClickListener(this);
		view.findViewById(R.id.uc_logout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance each time the page comes back to the front, not only when it is
		// first created.
		loadPoints();
	}

	final void loadPoints() {
		User.getPoints(new IOnRequsetDone<JSONObject>() {
			@Override
			public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
				// The reply can arrive after the fragment has left its activity, where getString
				// would throw, so the reply is dropped then.
				if (getActivity() == null) {
					return;
				}
				if (isSuccess) {
					// The points label is followed directly by the "points" value; optString gives
					// an empty text when that key is missing.
					pointsText.setText(getString(R.string.user_points) + result.optString("points"));
				} else {
					showError(error);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.uc_points_detail:
				showPointsDetail();
				break;
			case R.id.uc_exchange_code:
				showExchangeCodeInput();
				break;
			// Pushes a RegisterFragment built with (false, true) onto the back stack, so back
			// returns to this page.
			case R.id.uc_change_password:
				((UmengActivity) getActivity()).replaceFragmentWithBackStack(new RegisterFragment(false, true));
				break;
			case R.id.uc_logout:
				// Logout runs only from the dialog's confirm button.
				DialogInfo.showConfirmDialog(getActivity(), getString(R.string.logout_confirm), getString(R.string.logout),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								User.logout(getActivity());
							}
						});
				break;
			default:
				break;
		}
	}

	/**
	 * One line per entry of the detail, made of the entry's values.
	 */
	private void showPointsDetail() {
		User.getPointsDetail(new IOnRequsetDone<JSONArray>() {
			@Override
			public void onRequestDone(boolean isSuccess, JSONArray result, JSONObject error) {
				if (getActivity() == null) {
					return;
				}
				if (!isSuccess) {
					showError(error);
					return;
				}
				List<String> lines = new ArrayList<>();
				for (int i = 0; i < result.length(); i++) {
					JSONObject entry = result.optJSONObject(i);
					// An element that is not an object, such as a plain string or number, is shown
					// as its own text.
					if (entry == null) {
						lines.add(result.optString(i));
						continue;
					}
					StringBuilder line = new StringBuilder();
					// Each value, in the order entry.keys() yields the keys, is followed by two
					// spaces, and trim drops the last pair, so {a:"x", b:"y"} becomes "x  y".
					for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
						line.append(entry.optString(keys.next())).append("  ");
					}
					lines.add(line.toString().trim());
				}
				DialogInfo.showListChoiceDialog(getActivity(), getString(R.string.user_points_detail), lines, null);
			}
		});
	}

	private void showExchangeCodeInput() {
		// Final so the dialog's button listener can read the code typed into this field.
		final EditText codeInput = new EditText(getActivity());
		codeInput.setHint(R.string.user_exchange_code);
		DialogInfo.showCustomViewDialog(getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String code = codeInput.getText().toString().trim();
				// A blank code sends no request.
				if (TextUtils.isEmpty(code)) {
					return;
				}
				User.exchangeCode(code, new IOnRequsetDone<JSONObject>() {
					@Override
					public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
						// A failed request shows the error; otherwise the reply's "result" flag
						// says whether the code was accepted, and on refusal its "message" is
						// shown.
						if (!isSuccess) {
							showError(error);
						} else if (result.optBoolean("result")) {
							// Takes the text from the application context, which does not depend
							// on the fragment still being attached.
							DialogInfo.showToast(MyApplication.context.getString(R.string.user_exchange_done));
							// Fetches the balance again after a code is accepted.
							loadPoints();
						} else {
							DialogInfo.showMessage(result.optString("message"));
						}
					}
				});
			}
		}, null, codeInput, getString(R.string.user_exchange_code));
	}

	/**
	 * A null error, or one without an "error" text, shows the generic server-error string instead.
	 */
	static void showError(JSONObject error) {
		String message = error != null ? error.optString("error") : "";
		DialogInfo.showMessage(TextUtils.isEmpty(message) ? MyApplication.context.getString(R.string.serveriserror) : message);
	}
}
