/*
 * Drives the settings screen the way a user reaches it, from the side menu of MainActivity.
 * openSettings clicks the menu row and builds SettingsActivity from the intent that click started.
 * The tests check the default switches, the help and about pages, and log out through its
 * confirmation dialog. Some of them change the signed-in state with AccountsTest.signIn.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The side menu's second item opens the settings. */
	static SettingsActivity openSettings() {
		// The menu is the ListView with id android.R.id.list. Position 1 is its second row.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		menu.performItemClick(null, 1, 1);
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * This clicks the positive button of the latest dialog, then idles the main looper so the work
	 * the click posts has run before the next assert.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchesHelpAndAbout() {
		SettingsActivity settings = openSettings();
		// By default alert warnings are on and notifications are off. One click on the notify box
		// stores true under PKEY_BOOLEAN_ENABLE_NOTIFY.
		assertTrue(((CheckBox) settings.findViewById(R.id.set_alert_warning)).isChecked());
		CheckBox notify = (CheckBox) settings.findViewById(R.id.set_enable_notify);
		assertFalse(notify.isChecked());
		notify.performClick();
		assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_ENABLE_NOTIFY"));

		settings.findViewById(R.id.set_help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.set_about).performClick();
		// The about page appears only after posted work runs, so the test waits for textView4.
		// While it shows, the settings list is GONE.
		Waits.until("about page", 2000, () -> settings.findViewById(R.id.textView4) != null);
		assertEquals(View.GONE, settings.findViewById(R.id.settings_list).getVisibility());
		assertTrue(((TextView) settings.findViewById(R.id.textView4)).getText().toString().endsWith("1.3.24"));
		// Back returns to the list, which must become VISIBLE again.
		settings.onBackPressed();
		Waits.until("settings list", 2000, () -> settings.findViewById(R.id.settings_list).getVisibility() == View.VISIBLE);
	}

	@Test
	public void logOutSignsOut() {
		// Signing in first gives log out an account to clear. After the dialog is confirmed, the
		// sign-in flag is false and StartActivity is started.
		AccountsTest.signIn("13800000011");
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.set_logout).performClick();
		confirm();
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
		assertEquals(StartActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpListsTheQuestionsWithTheirAnswers() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.set_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) ((ViewGroup) help.findViewById(R.id.container)).getChildAt(0);
		// The adapter builds the question and answer views directly, with no view to reuse, so the
		// rows are checked without scrolling.
		assertEquals(8, list.getExpandableListAdapter().getGroupCount());
		View question = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("我们支持那些设备？", ((TextView) question.findViewById(R.id.list_item_tv)).getText().toString());
		View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertTrue(((TextView) answer.findViewById(R.id.list_item_tv)).getText().toString().startsWith("目前我们支持的设备有"));
	}
}
