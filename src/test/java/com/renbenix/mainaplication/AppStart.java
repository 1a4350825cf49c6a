package com.renbenix.mainaplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stand-ins of stubs/, then the app under Robolectric from its launcher, twice (a first start and the next one),
 * and prints each screen that opens: the activity, its fragments and its visible texts.
 * Run: mvn -q test -Dtest=AppStart
 * Then it does what -Dsteps says, as a user would, printing the screen after each step; steps are
 * separated by ';': "click:TEXT" taps the view (or list row) showing TEXT, "type:HINT=VALUE" types
 * VALUE into the field whose hint is HINT, "back" presses Back, "wait:SECONDS" lets replies arrive.
 * Example: mvn -q test -Dtest=AppStart -Dsteps="click:登录;type:手机号=13800000000;..."
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private Activity current;
	private final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<Activity>();

	@Test
	public void start() throws Exception {
		standin.StandIns.start();
		for (int i = 1; i <= 2; i++) {
			System.out.println("### start " + i);
			current = Robolectric.buildActivity(StartActivity.class).setup().get();
			show(current);
			follow();
		}
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println("### " + step);
			if (step.startsWith("click:")) {
				View view = find(current.getWindow().getDecorView(), step.substring(6), false);
				View row = view;
				while (row != null && !(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners()) {
					row = row.getParent() instanceof View ? (View) row.getParent() : null;
				}
				if (row != null && row.hasOnClickListeners()) {
					row.performClick();
				} else if (row != null) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				} else {
					view.performClick();
				}
			} else if (step.startsWith("type:")) {
				String[] field = step.substring(5).split("=", 2);
				((EditText) find(current.getWindow().getDecorView(), field[0], true)).setText(field[1]);
			} else if (step.equals("back")) {
				current.onBackPressed();
			} else if (step.startsWith("wait:")) {
				for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(step.substring(5)); System.currentTimeMillis() < end; ) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(50);
				}
			}
			ShadowLooper.idleMainLooper();
			while (current.isFinishing() && !stack.isEmpty()) {
				current = stack.pop();
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("== dialog");
					texts(dialog.getWindow().getDecorView());
				}
			}
			show(current);
			follow();
		}
	}

	/** Opens each activity that the current one started, as Android would. */
	private void follow() throws ClassNotFoundException {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (next = shadowOf(current).getNextStartedActivity()) != null) {
			if (!current.isFinishing()) {
				stack.push(current);
			}
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			show(current);
		}
	}

	/** The view showing the text (or, for a field, the hint), in the activity or an open dialog. */
	private static View find(View root, String text, boolean hint) {
		View found = search(root, text, hint);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (found == null && dialog.isShowing()) {
				found = search(dialog.getWindow().getDecorView(), text, hint);
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("nothing on the screen shows \"" + text + "\"");
		}
		return found;
	}

	private static View search(View view, String text, boolean hint) {
		if (view instanceof TextView && text.contentEquals(hint ? ((TextView) view).getHint() + "" : ((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void show(Activity activity) {
		ShadowLooper.idleMainLooper();
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		if (activity.getTitle() != null && !activity.isFinishing()) {
			System.out.println("   title: " + activity.getTitle());
		}
		if (activity instanceof FragmentActivity) {
			for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				System.out.println("   fragment: " + fragment.getClass().getSimpleName());
			}
		}
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null) {
			System.out.println("   [" + ((TextView) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
