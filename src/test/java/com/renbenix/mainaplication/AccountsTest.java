/*
 * Robolectric tests of the third-party accounts list that MainActivity's side menu opens, driven
 * through its rows and login dialogs. signIn writes a backend account and its token into the
 * preferences. openAccounts builds MainActivity, follows the intent its account2 label starts into
 * AccountActivity, and keeps that screen's ListView in list, which row, logIn and the tests then
 * read. One test binds Huanteng and XiaoK accounts, restores them after the local flags are
 * cleared, and logs both out by long press; the other checks that wrong passwords leave both
 * logged out.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.BackendUsers;
import standin.backend.ThirdPartApi;
import standin.huanteng.HuantengCloud;
import standin.xiaok.XiaoKCloud;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Positions in the four-row accounts list; row 1 holds the gateway and row 0 reads not logged
	 * in throughout both tests.
	 */
	private static final int HUANTENG = 2;
	private static final int XIAOK = 3;
	/**
	 * Set by openAccounts; row and logIn read it, so openAccounts has to run first in each test.
	 */
	private ListView list;

	@Before
	public void setUp() {
		standin.StandIns.start();
	}

	/** Signs the own account in as a sign-in leaves it. */
	public static BackendUsers.Account signIn(String phone) {
		BackendUsers.Account own = BackendUsers.create(phone, "pass1234");
		MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", true);
		MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", phone);
		MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", BackendUsers.issueToken(own));
		// Expiry is now plus TOKEN_LIFETIME, so the token still counts as valid while the test
		// runs.
		MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", System.currentTimeMillis() + BackendUsers.TOKEN_LIFETIME);
		return own;
	}

	/** The side menu's third-party label opens the accounts list. */
	private void openAccounts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under Robolectric the click only records the start intent; the next statement builds
		// AccountActivity from that intent.
		main.findViewById(R.id.account2).performClick();
		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Takes the first child of the content frame, so the cast holds only while
		// AccountActivity's layout root is the ListView.
		list = (ListView) ((ViewGroup) accounts.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String row(int position) {
		// Builds a fresh row view from the adapter, with no view to reuse, so the text reflects
		// the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_sub_tv)).getText().toString();
	}

	private void logIn(int position, String user, String password) {
		// The item click opens the login dialog, which is then taken as the latest dialog shown.
		list.performItemClick(null, position, position);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.account)).setText(user);
		((EditText) dialog.findViewById(R.id.et_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String toast() {
		// Returns "" before any toast, so the Waits conditions that compare with equals don't fail
		// on null.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Whether a toast after the first {@code since} shown reads the text: a screen's own loads may toast before or after. */
	static boolean toastSince(int since, String text) {
		// With since = 2 and five toasts shown, only the toasts at indices 2 to 4 are checked.
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		return shown.subList(since, shown.size()).stream()
				.anyMatch(toast -> text.contentEquals(((TextView) toast.getView().findViewById(R.id.toast_text)).getText()));
	}

	@Test
	public void huantengAndXiaoKLogInBoundToTheOwnAccountAndLogOut() {
		HuantengCloud.addAccount("ht1@example.com", "ht-pass");
		XiaoKCloud.addAccount("xk1", "xk-pass");
		final BackendUsers.Account own = signIn("13800000001");
		// With the gateway marked logged in as GW0001, row 1 shows that id between the
		// already_login and long_press_logout texts.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", true);
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "GW0001");
		openAccounts();
		assertEquals(4, list.getCount());
		String notLoggedIn = MyApplication.context.getString(R.string.account_not_login);
		assertEquals(MyApplication.context.getString(R.string.already_login) + " GW0001"
				+ MyApplication.context.getString(R.string.long_press_logout), row(1));
		for (int i : new int[] {0, HUANTENG, XIAOK}) {
			assertEquals(notLoggedIn, row(i));
		}

		logIn(HUANTENG, "ht1@example.com", "ht-pass");
		// Waits both for the row to show the account's uid and for the binding to be recorded
		// under own.
		Waits.until("Huanteng bound", 5000, () -> row(HUANTENG).contains(HuantengCloud.uid("ht1@example.com"))
				&& ThirdPartApi.accountsOf(own).has("huanteng"));
		logIn(XIAOK, "xk1", "xk-pass");
		Waits.until("XiaoK bound", 5000, () -> toast().equals(MyApplication.context.getString(R.string.bind_to_magi_sucess))
				&& ThirdPartApi.accountsOf(own).has("xiaok"));
		assertTrue(row(XIAOK).contains("xk1"));
		assertEquals(notLoggedIn, row(0));
		// signing in to the own account on a new phone brings both back
		MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", false);
		ThirdPartAccounts.loginAccounts(null, null);
		Waits.until("accounts restored", 5000, () -> !row(HUANTENG).equals(notLoggedIn) && !row(XIAOK).equals(notLoggedIn));

		// Both long clicks go straight to the listener with no view, before anything is awaited.
		list.getOnItemLongClickListener().onItemLongClick(list, null, HUANTENG, HUANTENG);
		list.getOnItemLongClickListener().onItemLongClick(list, null, XIAOK, XIAOK);
		// Only the Huanteng unbinding is awaited; the XiaoK row is checked right after.
		Waits.until("Huanteng unbound", 5000, () -> !ThirdPartApi.accountsOf(own).has("huanteng"));
		assertEquals(notLoggedIn, row(HUANTENG));
		assertEquals(notLoggedIn, row(XIAOK));
	}

	@Test
	public void wrongPasswordsLeaveTheAccountsLoggedOut() {
		HuantengCloud.addAccount("ht2@example.com", "ht-pass");
		XiaoKCloud.addAccount("xk2", "xk-pass");
		openAccounts();
		// Counted before the taps, so toasts the screen showed while loading are skipped; refusals
		// may not be the latest toast, hence toastSince.
		int shown = ShadowToast.shownToastCount();
		logIn(HUANTENG, "ht2@example.com", "wrong");
		Waits.until("Huanteng refusal", 5000, () -> toastSince(shown, MyApplication.context.getString(R.string.Huanteng_login_fail)));
		logIn(XIAOK, "xk2", "wrong");
		Waits.until("XiaoK refusal", 5000,
				() -> toastSince(shown, MyApplication.context.getString(R.string.kongke_account_login_fail_please_retry)));
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN"));
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN"));
		assertEquals(MyApplication.context.getString(R.string.account_not_login), row(XIAOK));
	}
}
