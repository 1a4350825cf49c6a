package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.db.DBOperation;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainapp.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.backend.BackendUsers;
import standin.backend.UsersApi;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final PrintStream console = System.out;
	private final StringBuffer printed = new StringBuffer();

	@Before
	public void startStandIns() {
		StandIns.start();
		// each test has its own files: the database opens anew in them
		DBOperation.resetInstance();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				printed.append((char) b);
			}
		}, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	@Test
	public void logInFromTheSideMenu() {
		Activity login = throughMenu();
		type(login, R.id.et_phone, UsersApi.DEMO_PHONE);
		type(login, R.id.et_password, UsersApi.DEMO_PASSWORD);
		click(login, R.id.btn_login);
		Waits.until("login screen closed", 5000, login::isFinishing);
		assertTrue(prefs().getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
		assertEquals(UsersApi.DEMO_PHONE, login.getSharedPreferences("jpush_device_info", 0).getString("alias", null));
	}

	@Test
	public void aPasswordWithQueryCharactersSignsIn() {
		BackendUsers.create("13512345678", "p&ss+w#1");
		Activity login = open(LogInActivity.class);
		type(login, R.id.et_phone, "13512345678");
		type(login, R.id.et_password, "p&ss+w#1");
		click(login, R.id.btn_login);
		Waits.until("login screen closed", 5000, login::isFinishing);
	}

	@Test
	public void aSignInThatEndsAfterTheLoginScreenIsLeftStillCompletes() {
		ActivityController<LogInActivity> login = Robolectric.buildActivity(LogInActivity.class).setup();
		type(login.get(), R.id.et_phone, UsersApi.DEMO_PHONE);
		type(login.get(), R.id.et_password, UsersApi.DEMO_PASSWORD);
		login.get().findViewById(R.id.btn_login).performClick();
		login.pause().stop().destroy();
		Waits.until("the push alias set", 5000,
				() -> UsersApi.DEMO_PHONE.equals(login.get().getSharedPreferences("jpush_device_info", 0).getString("alias", null)));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		Activity login = open(LogInActivity.class);
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.mobileerror), toast());
		type(login, R.id.et_phone, UsersApi.DEMO_PHONE);
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.passworderroinput), toast());
		type(login, R.id.et_password, "wrong-password");
		click(login, R.id.btn_login);
		Waits.until("refusal", 5000, () -> login.getString(R.string.Loginfail).equals(toast()));
		assertFalse(prefs().getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerSignsTheNewAccountIn() {
		Activity login = open(LogInActivity.class);
		click(login, R.id.btn_signup);
		submitWithSmsCode(login, "13912345678", "secret1");
		assertEquals("secret1", BackendUsers.account("13912345678").password);
	}

	@Test
	public void resetPasswordThenSignedInWithTheNewOne() {
		BackendUsers.create("13712345678", "oldpass1");
		Activity login = open(LogInActivity.class);
		click(login, R.id.tv_forgetpassword);
		submitWithSmsCode(login, "13712345678", "newpass1");
		assertEquals("newpass1", prefs().getPrefString("PKEY_SELF_PASSWORD"));
	}

	@Test
	public void accountCentreShowsPointsExchangesACodeAndOffersThePasswordChange() {
		BackendUsers.create("13612345678", "points1");
		signIn("13612345678", "points1");
		Activity centre = throughMenu();
		TextView points = (TextView) centre.findViewById(R.id.uc_points);
		Waits.until("points", 5000, () -> points.getText().toString().equals(centre.getString(R.string.user_points) + "0"));
		click(centre, R.id.uc_exchange_code);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("GIFT100");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until("points after the exchange", 5000, () -> points.getText().toString().endsWith("100"));
		click(centre, R.id.uc_points_detail);
		Waits.until("points detail", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != input);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().contains("exchange code GIFT100  +100"));
		click(centre, R.id.uc_change_password);
		assertEquals(centre.getString(R.string.change_password), ((TextView) centre.findViewById(R.id.btn_sign_up)).getText());
	}

	@Test
	public void logOutClearsTheAccountAndDataAndRestarts() {
		signIn(UsersApi.DEMO_PHONE, UsersApi.DEMO_PASSWORD);
		Activity centre = throughMenu();
		assertTrue(centre.getDatabasePath("DB").exists());
		click(centre, R.id.uc_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(prefs().getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
		assertNull(prefs().getPrefString("PKEY_SELF_ACCOUNT"));
		assertFalse(centre.getDatabasePath("DB").exists());
	}

	@Test
	public void anExpiredTokenSignsInAgain() {
		signIn(UsersApi.DEMO_PHONE, UsersApi.DEMO_PASSWORD);
		prefs().setPrefString("PKEY_SELF_TOKEN", "expired");
		prefs().setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", System.currentTimeMillis() - 1);
		ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
		Waits.until("refusal and new token", 5000, () -> toast().length() > 0
				&& prefs().getPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME") > System.currentTimeMillis());
		TextView points = (TextView) centre.get().findViewById(R.id.uc_points);
		assertEquals("", points.getText().toString());
		centre.pause().resume();
		Waits.until("points", 5000, () -> points.getText().length() > 0);
	}

	/** The code field, a new password twice and submit; done when signed in and back. */
	private void submitWithSmsCode(Activity activity, String phone, String password) {
		type(activity, R.id.et_phone, phone);
		click(activity, R.id.bt_get_captcha);
		Pattern sms = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
		Waits.until("code sent", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
		Matcher code = sms.matcher(printed);
		code.find();
		type(activity, R.id.et_vertificationcode, code.group(1));
		type(activity, R.id.et_password, password);
		type(activity, R.id.et_passwordagain, password);
		click(activity, R.id.btn_sign_up);
		Waits.until("signed in and back", 5000, () -> prefs().getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")
				&& activity.findViewById(R.id.btn_sign_up) == null);
	}

	private static void signIn(String phone, String password) {
		User.signIn(null, phone, password, null);
		Waits.until("signed in", 5000, () -> prefs().getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
	}

	/** Opens the screen the side menu's account area leads to. */
	private static Activity throughMenu() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.accountare).performClick();
		Intent intent = next();
		return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
	}

	private static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static Class<? extends Activity> intentClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static BaseContext prefs() {
		return MyApplication.mBaseContext;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
