package com.renbenix.mainaplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.haier.uhome.usdk.api.uSDKNotificationCenter;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.view.SeekArc;
import com.renbenix.mainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import standin.backend.UsersApi;
import standin.device.LanDevices;

/**
 * The start command: starts the stand-ins of stubs/ and puts the phone on Wi-Fi (Wifi.HOME, with the access points of
 * the stand-in devices that wait for setup in range), then starts the app under Robolectric from its launcher, twice
 * (a first start and the next one), and prints each screen that opens: the activity, its fragments, its visible texts,
 * images and web pages (the screen is tall, so long lists are laid out whole). Run: mvn -q test -Dtest=AppStart
 * <p>
 * With -Dstarts=1 it starts once, and the steps begin on the introduction.
 * Then it takes the steps of -Dsteps, separated by ';', as a user would:
 * <pre>
 * click:TARGET     taps TARGET: the view showing that text, "#NAME" the view whose id or tag is NAME,
 *                  "#NAME@N" the Nth of those, "#NAME/N" row, cell or key N (from 1) of the list, grid or pad NAME
 * long:TARGET      long-presses TARGET
 * menu:TITLE       taps the toolbar item with that title, icon-only and overflow items too
 * home             taps the toolbar's home button: the side menu on the main screen, up elsewhere
 * swipe            swipes the pager shown to its next page
 * type:HINT=VALUE  types VALUE into the field whose hint (or its TextInputLayout's) is HINT, or "#NAME";
 *                  "sms:PHONE" is the last verification code that the backend sent to PHONE
 * choose:TEXT      picks the entry TEXT of the list dialog or drop-down list shown
 * time:+MINUTES    sets the time picker shown to the time the minutes ahead
 * scan:TEXT        the QR scanner (ZBarScanActivity) reads TEXT and returns it to its caller
 * event:EXPR       raises an outside event through a stand-in's own method: a class, its static fields and
 *                  no-argument calls, then the method; arguments split on commas outside {} [] "", a Context
 *                  parameter takes the app and is not written: event:standin.device.LanDevices.dog.learnNext(A1B2)
 * notification:TITLE
 *                  opens the notification shown with that title, as a tap on it in the shade does
 * drag:TARGET=PERCENT
 *                  drags the seek bar's or arc's thumb to PERCENT of its range as a finger does
 * restart          closes the app as the system does (its screens and services end) and starts it from its launcher
 * back             presses Back
 * wait:SECONDS     lets the seconds pass
 * </pre>
 * Time passes as on a phone: the clock runs with real time (after each step until the screen has settled: the main
 * looper quiet, no request in flight, no loading dialog, no side menu sliding), the services that the app asked to
 * start run, its alarms are delivered as they come due and the screen draws its frames; the phone's memory card is
 * mounted. The screens the app asks for open over the one below, which pauses and, when they close, resumes with any
 * result they leave; the system grants its permission requests. After each step it prints the screen (a checkable
 * view with its state, "(on)" or "(off)"), any open dialog or drop-down list, and the toasts and notifications shown
 * since the step before; a step whose target is not on the screen is reported and the run goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AppStart {
	private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_";
	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
	/** How long the screen stays unchanged to count as settled, and how long a step waits for that at most. */
	private static final long QUIET = 200, SETTLE = 10000;
	private final Services services = new Services();
	private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The request that opened each screen started for a result. */
	private final Map<Activity, Intent> requests = new HashMap<>();
	private final Set<Notification> notified = new HashSet<>();
	private ActivityController<? extends Activity> current;
	private int toasts, screens;

	/** A step that can't be taken: its target isn't on the screen, or its stand-in method doesn't exist. */
	private static class Missing extends RuntimeException {
		Missing(String what) {
			super(what);
		}

		static Missing onScreen(String what) {
			return new Missing("nothing on the screen shows " + what);
		}
	}

	@Test
	public void start() throws Exception {
		standin.StandIns.start();
		List<String> inRange = LanDevices.accessPoints();
		inRange.add(0, Wifi.HOME);
		Wifi.on(inRange.toArray(new String[0]));
		CameraTest.memoryCard();
		for (int i = 1; i <= Integer.getInteger("starts", 2); i++) {
			System.out.println("### start " + i);
			// a new process: the screens of the first start are gone
			current = null;
			stack.clear();
			open(new Intent(app(), StartActivity.class), -1);
			after();
		}
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println("### " + step);
			String arg = step.substring(step.indexOf(':') + 1);
			try {
				if (step.startsWith("click:") || step.startsWith("long:")) {
					touch(find(arg), step.startsWith("long:"));
				} else if (step.startsWith("menu:")) {
					menu(arg);
				} else if (step.equals("home")) {
					shadowOf(current.get()).clickMenuItem(android.R.id.home);
				} else if (step.equals("swipe")) {
					ViewPager pager = (ViewPager) find("a pager", v -> v instanceof ViewPager);
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else if (step.startsWith("type:")) {
					type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
				} else if (step.startsWith("choose:")) {
					choose(arg);
				} else if (step.startsWith("time:+")) {
					TimePicker picker = (TimePicker) find("a time picker", v -> v instanceof TimePicker);
					Calendar at = Calendar.getInstance();
					at.add(Calendar.MINUTE, Integer.parseInt(arg.substring(1)));
					picker.setHour(at.get(Calendar.HOUR_OF_DAY));
					picker.setMinute(at.get(Calendar.MINUTE));
				} else if (step.startsWith("scan:")) {
					if (!(current.get() instanceof ZBarScanActivity)) {
						throw Missing.onScreen("the QR scanner");
					}
					Method decoded = ZBarScanActivity.class.getDeclaredMethod("onDecoded", String.class);
					decoded.setAccessible(true);
					decoded.invoke(current.get(), arg);
				} else if (step.startsWith("event:")) {
					Object result = event(arg);
					if (result != null) {
						System.out.println("== event: " + result);
					}
				} else if (step.startsWith("notification:")) {
					notifications().stream().filter(n -> arg.equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))).findFirst()
							.orElseThrow(() -> new Missing("no notification " + arg)).contentIntent.send();
				} else if (step.equals("back") && !dialogs().isEmpty()) {
					dialogs().get(0).onBackPressed();
				} else if (step.equals("back")) {
					current.get().onBackPressed();
				} else if (step.startsWith("drag:")) {
					drag(find(arg.substring(0, arg.lastIndexOf('='))), Integer.parseInt(arg.substring(arg.lastIndexOf('=') + 1)));
				} else if (step.equals("restart")) {
					restart();
				} else if (step.startsWith("wait:")) {
					pass(1000 * Long.parseLong(arg), false);
				} else {
					throw new Missing("no step " + step);
				}
			} catch (Missing e) {
				System.out.println("== " + e.getMessage());
			}
			after();
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Lets time pass as on a phone: the clock runs with real time, the services run and the screen draws its frames;
	 * until the screen has settled, with settle, or the time is up.
	 */
	private void pass(long millis, boolean settle) {
		long end = System.currentTimeMillis() + millis;
		// since when the screen has been still, 0 while it changes
		long[] still = {0};
		Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		Waits.until("the time to pass", millis + 1000, () -> {
			services.run();
			current.get().getWindow().getDecorView().draw(screen);
			long now = System.currentTimeMillis();
			still[0] = settle && busy() ? 0 : still[0] == 0 ? now : still[0];
			return now >= end || settle && still[0] > 0 && now - still[0] >= QUIET;
		});
	}

	/**
	 * Whether the screen is still changing: the main looper has a task due within QUIET, a request of the app's is in
	 * flight, the app's loading dialog shows or a side menu slides.
	 */
	private boolean busy() throws Exception {
		Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		Field requests = RequestQueue.class.getDeclaredField("mCurrentRequests");
		requests.setAccessible(true);
		return next.toMillis() > 0 && next.toMillis() < SystemClock.uptimeMillis() + QUIET || !((Set<?>) requests.get(MyApplication.mQueue)).isEmpty()
				|| dialogs().stream().anyMatch(d -> d.findViewById(R.id.tipTextView) != null)
				|| search(current.get().getWindow().getDecorView(), AppStart::sliding) != null;
	}

	/** Whether the view is a side menu on its way in or out. */
	private static boolean sliding(View view) {
		return view.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY
				&& (view.getLeft() < 0 || view.getRight() > ((View) view.getParent()).getWidth());
	}

	/** What follows a step: the screen settles, the screens the app asked for open, and what is shown is printed. */
	private void after() throws ClassNotFoundException {
		pass(SETTLE, true);
		int before = screens;
		follow();
		if (screens == before) {
			show(current.get());
		}
		for (Dialog dialog : dialogs()) {
			System.out.println("== dialog");
			texts(dialog.getWindow().getDecorView());
		}
		ListPopupWindow popup = shadowOf(app()).getLatestListPopupWindow();
		for (int i = 0; popup != null && popup.isShowing() && i < popup.getListView().getCount(); i++) {
			System.out.println((i == 0 ? "== drop-down\n   " : "   ") + popup.getListView().getItemAtPosition(i));
		}
		List<Toast> shown = shadowOf(app()).getShownToasts();
		for (Toast toast : shown.subList(toasts, shown.size())) {
			System.out.println("== toast: " + String.join(" ", ControlTest.texts(toast.getView())));
		}
		toasts = shown.size();
		for (Notification n : notifications()) {
			if (notified.add(n)) {
				System.out.println("== notification: " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
			}
		}
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Opens each screen the app asked for and closes each that finished, as Android does; grants permission requests. */
	private void follow() throws ClassNotFoundException {
		while (true) {
			ShadowActivity.IntentForResult next = shadowOf(app()).getNextStartedActivityForResult();
			if (next == null && (!current.get().isFinishing() || stack.isEmpty())) {
				return;
			} else if (next == null) {
				back();
				continue;
			}
			// the same start in Robolectric's other log
			shadowOf(app()).getNextStartedActivity();
			if (next.intent.getComponent() != null) {
				open(next.intent, next.requestCode);
			} else if (REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
				String[] names = next.intent.getStringArrayExtra(PERMISSIONS + "NAMES");
				shadowOf(app()).grantPermissions(names);
				current.pause();
				shadowOf(current.get()).receiveResult(next.intent, Activity.RESULT_OK,
						new Intent().putExtra(PERMISSIONS + "NAMES", names).putExtra(PERMISSIONS + "RESULTS", new int[names.length]));
				current.resume();
				System.out.println("== granted " + Arrays.toString(names));
			} else {
				System.out.println("== asks the system for " + next.intent);
			}
			services.run();
		}
	}

	/**
	 * Closes the app as the system does, its screens and services ending, and starts it again from the launcher. A new
	 * process would hold none of the old one's singletons: the device manager (whose making starts the device search
	 * service, with it the Huanteng finder's event socket) and the uSDK's subscribers of the old finders.
	 */
	@SuppressWarnings("rawtypes")
	private void restart() throws Exception {
		current.pause().stop().destroy();
		for (ActivityController<? extends Activity> screen : stack) {
			screen.destroy();
		}
		services.destroy();
		Field manager = ThirdPartDeviceManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		for (String handlers : Arrays.asList("listHandlers", "deviceHandlers")) {
			Field field = uSDKNotificationCenter.class.getDeclaredField(handlers);
			field.setAccessible(true);
			Object held = field.get(uSDKNotificationCenter.defaultCenter());
			(held instanceof Map ? ((Map) held).keySet() : (Set) held).clear();
		}
		stack.clear();
		requests.clear();
		current = null;
		open(new Intent(app(), StartActivity.class), -1);
	}

	/** Opens the screen over the current one, which pauses and stops (or, finishing, ends). */
	private void open(Intent intent, int requestCode) throws ClassNotFoundException {
		ActivityController<? extends Activity> below = current;
		if (below != null) {
			below.pause();
		}
		current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		if (requestCode >= 0) {
			requests.put(current.get(), intent);
		}
		if (below != null && below.get().isFinishing()) {
			below.stop().destroy();
		} else if (below != null) {
			below.stop();
			stack.push(below);
		}
		show(current.get());
	}

	/** Closes the current screen, which finished, resuming the one below with the result it leaves. */
	private void back() {
		ActivityController<? extends Activity> done = current;
		current = stack.pop();
		done.pause();
		current.restart();
		Intent request = requests.remove(done.get());
		if (request != null) {
			shadowOf(current.get()).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
		}
		current.resume();
		done.stop().destroy();
		show(current.get());
	}

	/** The dialogs open over the current screen (a screen's dialogs go with it), the last shown first. */
	private List<Dialog> dialogs() {
		List<Dialog> dialogs = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && (context == current.get() || !(context instanceof Activity))) {
				dialogs.add(0, dialog);
			}
		}
		return dialogs;
	}

	/** The first view that matches in the open dialogs, then on the screen. */
	private View find(String what, Predicate<View> matches) {
		List<View> roots = new ArrayList<>();
		for (Dialog dialog : dialogs()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(current.get().getWindow().getDecorView());
		for (View root : roots) {
			View found = search(root, matches);
			if (found != null) {
				return found;
			}
		}
		throw Missing.onScreen(what);
	}

	/**
	 * The view TARGET names: the one showing that text, with "#NAME" the one whose id or tag is NAME, "#NAME@N" the Nth
	 * of those, "#NAME/N" its child N.
	 */
	private View find(String target) {
		if (!target.startsWith("#")) {
			return find("\"" + target + "\"", v -> v instanceof TextView && target.contentEquals(((TextView) v).getText()));
		}
		String[] name = target.substring(1).split("/");
		int[] nth = {name[0].contains("@") ? Integer.parseInt(name[0].substring(name[0].indexOf('@') + 1)) : 1};
		name[0] = name[0].replaceAll("@.*", "");
		int id = app().getResources().getIdentifier(name[0], "id", app().getPackageName());
		View view = find(target, v -> (name[0].equals(v.getTag()) || id != 0 && v.getId() == id) && --nth[0] == 0);
		int n = name.length > 1 ? Integer.parseInt(name[1]) - 1 : -1;
		View child = n < 0 ? view
				: view instanceof RecyclerView ? ((RecyclerView) view).getLayoutManager().findViewByPosition(n)
				: view instanceof AdapterView ? ((AdapterView<?>) view).getChildAt(n - ((AdapterView<?>) view).getFirstVisiblePosition())
				: ((ViewGroup) view).getChildAt(n);
		if (child == null) {
			throw Missing.onScreen(target);
		}
		return child;
	}

	/** The first shown view under view that matches. */
	private static View search(View view, Predicate<View> matches) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()) || covered(view)) {
			return null;
		}
		if (matches.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = search(((ViewGroup) view).getChildAt(i), matches);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Touches the middle of the view as a finger does, holding it for a second for a long press. */
	private void touch(View view, boolean longPress) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (longPress) {
			pass(1000, false);
		}
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Drags the seek bar's or arc's thumb to percent of its range as a finger does: down at the thumb, moving along, up
	 * at the value. A seek bar's thumb stands across its width between the paddings; an arc's on its radius, at the
	 * angle that SeekArc gives a progress.
	 */
	private void drag(View view, int percent) throws Exception {
		boolean arc = view instanceof SeekArc;
		int min = arc ? 0 : ((SeekBar) view).getMin(), max = arc ? ((SeekArc) view).getMax() : ((SeekBar) view).getMax();
		int from = arc ? ((SeekArc) view).getProgress() : ((SeekBar) view).getProgress();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		// down at the thumb, moves in ten steps to the value, up there
		float start = (from - min) / (float) (max - min);
		for (int i = 0; i <= 11; i++) {
			float scale = start + (percent / 100f - start) * Math.min(i, 10) / 10;
			float x = view.getPaddingLeft() + scale * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()), y = view.getHeight() / 2f;
			if (arc) {
				double angle = Math.toRadians(field(view, "rotation") + scale * field(view, "sweepAngle") + field(view, "angleOffset") + 90);
				x = (float) (field(view, "centerX") - field(view, "radius") * Math.cos(angle));
				y = (float) (field(view, "centerY") - field(view, "radius") * Math.sin(angle));
			}
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0));
		}
	}

	private static int field(View arc, String name) throws Exception {
		Field field = SeekArc.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(arc);
	}

	/**
	 * Types the value into the field whose hint (on it or its TextInputLayout) is hint, or which "#NAME" names; "sms:PHONE"
	 * types the last verification code that the backend sent to PHONE.
	 */
	private void type(String hint, String value) {
		value = value.startsWith("sms:") ? UsersApi.lastCode(value.substring(4)) : value;
		View field = hint.startsWith("#") ? find(hint) : find("the field " + hint, v -> v instanceof TextInputLayout
				? hint.contentEquals(((TextInputLayout) v).getHint() + "") : v instanceof EditText && hint.contentEquals(((EditText) v).getHint() + ""));
		(field instanceof TextInputLayout ? ((TextInputLayout) field).getEditText() : (EditText) field).setText(value);
	}

	/** Taps the toolbar item with the title, shown or in the overflow menu. */
	private void menu(String title) {
		Menu menu = ((ActionMenuView) find("a toolbar", v -> v instanceof ActionMenuView)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				return;
			}
		}
		throw Missing.onScreen("the toolbar item \"" + title + "\"");
	}

	/** Picks the entry of the drop-down list or list dialog shown. */
	private void choose(String text) {
		ListPopupWindow popup = shadowOf(app()).getLatestListPopupWindow();
		List<ListView> lists = new ArrayList<>();
		if (popup != null && popup.isShowing()) {
			lists.add(popup.getListView());
		}
		for (Dialog dialog : dialogs()) {
			if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
				lists.add(((AlertDialog) dialog).getListView());
			}
		}
		for (ListView list : lists) {
			for (int i = 0; i < list.getCount(); i++) {
				if (!text.equals(String.valueOf(list.getItemAtPosition(i)))) {
					continue;
				} else if (popup != null && list == popup.getListView()) {
					popup.performItemClick(i);
				} else {
					list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				}
				return;
			}
		}
		throw Missing.onScreen("the entry \"" + text + "\"");
	}

	/** Calls the stand-in's method that EXPR names, e.g. standin.device.LanDevices.dog.learnNext(A1B2C3D4E5). */
	private static Object event(String expr) throws Exception {
		int open = expr.indexOf('(');
		while (expr.startsWith(").", open + 1)) {
			open = expr.indexOf('(', open + 1);
		}
		String[] chain = expr.substring(0, open).split("\\.");
		int n = chain.length - 1;
		Class<?> type = null;
		while (type == null && --n >= 0) {
			try {
				type = Class.forName(String.join(".", Arrays.copyOf(chain, n + 1)));
			} catch (ClassNotFoundException e) {
				// a shorter prefix
			}
		}
		if (type == null) {
			throw new Missing("no class in " + expr);
		}
		Object target = null;
		for (String part : Arrays.copyOfRange(chain, n + 1, chain.length - 1)) {
			target = part.endsWith("()") ? type.getMethod(part.substring(0, part.length() - 2)).invoke(target) : type.getField(part).get(target);
			type = target.getClass();
		}
		List<String> args = new ArrayList<>();
		StringBuilder arg = new StringBuilder();
		boolean quoted = false;
		int depth = 0;
		for (char c : (expr.substring(open + 1, expr.lastIndexOf(')')) + ",").toCharArray()) {
			quoted ^= c == '"';
			depth += quoted ? 0 : c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
			if (c == ',' && depth == 0 && !quoted) {
				args.add(arg.toString().replaceAll("^\"(.*)\"$", "$1"));
				arg.setLength(0);
			} else {
				arg.append(c);
			}
		}
		if (expr.charAt(open + 1) == ')') {
			args.clear();
		}
		String name = chain[chain.length - 1];
		for (Method method : type.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && types.length - Arrays.stream(types).filter(Context.class::isAssignableFrom).count() == args.size()) {
				Object[] values = new Object[types.length];
				for (int i = 0, a = 0; i < types.length; i++) {
					values[i] = Context.class.isAssignableFrom(types[i]) ? app() : value(types[i], args.get(a++));
				}
				return method.invoke(target, values);
			}
		}
		throw new Missing("no method " + name + " with " + args.size() + " arguments in " + type.getName());
	}

	private static Object value(Class<?> type, String text) {
		return type == int.class || type == Integer.class ? Integer.valueOf(text.trim())
				: type == long.class || type == Long.class ? Long.valueOf(text.trim())
				: type == boolean.class || type == Boolean.class ? Boolean.valueOf(text.trim())
				: type == double.class || type == Double.class ? Double.valueOf(text.trim())
				: type == float.class || type == Float.class ? Float.valueOf(text.trim())
				: type == short.class || type == Short.class ? Short.valueOf(text.trim())
				: type == byte.class || type == Byte.class ? Byte.valueOf(text.trim())
				: type == char.class || type == Character.class ? text.charAt(0) : text;
	}

	private void show(Activity activity) {
		screens++;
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

	/** Whether the view is the content under an open side menu, where a touch closes the menu. */
	private static boolean covered(View view) {
		if (!(view.getParent() instanceof DrawerLayout) || ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
			return false;
		}
		DrawerLayout layout = (DrawerLayout) view.getParent();
		return layout.isDrawerVisible(GravityCompat.START) || layout.isDrawerVisible(GravityCompat.END);
	}

	private static void texts(View view) {
		if (!view.isShown() || covered(view)) {
			return;
		}
		if (view instanceof CompoundButton && view.getGlobalVisibleRect(new Rect())) {
			CharSequence text = ((CompoundButton) view).getText();
			System.out.println("   " + (((CompoundButton) view).isChecked() ? "(on)" : "(off)") + (text.length() > 0 ? " " + text : ""));
		} else if (view instanceof TextInputLayout && ((TextInputLayout) view).getEditText().length() == 0) {
			System.out.println("   [" + ((TextInputLayout) view).getHint() + "]");
		} else if (view instanceof EditText && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null) {
			System.out.println("   [" + ((TextView) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getGlobalVisibleRect(new Rect())
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
			System.out.println("   <" + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + ">");
		} else if (view instanceof WebView) {
			System.out.println("   page " + ((WebView) view).getUrl());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
