/*
 * Exercises cloud scenes against the backend's account data. One test creates a scene from the
 * main page and gives it an oven power-off; tapping the scene must then set the oven's "20v002"
 * attribute. Another creates a scene on the scenes page with a push-message action. That message
 * is sent, the action is edited to a delay_time of 30 and deleted, and then the scene itself is
 * deleted. A third test checks that requests held while editors close still let the scene be
 * deleted. Waits.until polls every check, because backend replies arrive asynchronously.
 */
package com.renbenix.mainaplication.scene;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.Waits;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendUsers;
import standin.backend.Ifttt;
import standin.backend.Scenes;

@RunWith(RobolectricTestRunner.class)
/** Cloud scenes from the main page and the scenes page. */
public class ScenesTest {

	@Test
	public void aSceneAddedOnTheMainPageRunsItsApplianceAction() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001401");
		final uSDKDevice oven = Home.oven("OVEN01");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Home.text(main, "添加").performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editText)).setText("回家");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until("the new scene in the row", 5000, () -> Home.text(main, "回家") != null);

		Home.text(main, "回家").performLongClick();
		// Long-clicking the scene only records the SetSceneActivity start, so the intent is taken
		// from the application shadow and the activity is built by hand.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final SetSceneActivity scene = Robolectric.buildActivity(SetSceneActivity.class, edit).setup().get();
		shadowOf(scene).clickMenuItem(R.id.menu_add);
		// Item 0 of the action chooser leads to the appliance list, whose rows read room then
		// name, as Home.oven saved them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Home.clickRow(Home.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "厨房 OVEN01"));
		shadowOf(Looper.getMainLooper()).idle();
		// menu_poweroff picks the action and menu_done then saves it; command(user) stays null
		// until the backend has it.
		shadowOf(scene).clickMenuItem(R.id.menu_poweroff);
		shadowOf(scene).clickMenuItem(R.id.menu_done);
		Waits.until("the action stored", 5000, () -> command(user) != null);

		// The attribute is absent before the scene runs, so its appearance after the click shows
		// that running the scene sent the power-off.
		assertFalse(oven.getAttributeMap().containsKey("20v002"));
		Home.text(main, "回家").performClick();
		Waits.until("the oven off", 5000, () -> oven.getAttributeMap().containsKey("20v002"));
	}

	@Test
	public void theScenesPageEditsAPushMessageActionAndDeletesTheScene() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001402");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final GridView scenes = addOnTheScenesPage(home.get(), "离家");

		// The grid's long-click listener is called directly, with the first child, position 0 and
		// id 0, as a long press on the only scene would.
		scenes.getOnItemLongClickListener().onItemLongClick(scenes, scenes.getChildAt(0), 0, 0);
		SetSceneActivity scene = Robolectric.buildActivity(SetSceneActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		shadowOf(scene).clickMenuItem(R.id.menu_add);
		// Item 1 of the chooser is the push-message action, whose text goes into R.id.content.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) scene.findViewById(R.id.content)).setText("门没锁");
		shadowOf(scene).clickMenuItem(R.id.menu_done);
		Waits.until("the action stored and listed", 5000, () -> command(user) != null && Home.text(scene, "PUSH_MESSAGE") != null);

		// Clicking the scene's grid cell runs it, which must push the message just stored.
		Home.clickRow(Home.text(scenes, "离家"));
		Waits.until("the push sent", 5000, () -> Ifttt.pushes(user).contains("门没锁"));

		Home.clickRow(Home.text(scene, "PUSH_MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) scene.findViewById(R.id.content)).setText("30");
		shadowOf(scene).clickMenuItem(R.id.menu_done);
		Waits.until("the delay stored", 5000, () -> "30".equals(command(user).optString("delay_time")));
		Waits.until("the action listed", 5000, () -> Home.text(scene, "PUSH_MESSAGE") != null);
		Home.clickRow(Home.text(scene, "PUSH_MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(scene).clickMenuItem(R.id.menu_delete);
		// Deleting the only action empties "commands", which makes command return null, and the
		// header must count 0 events.
		Waits.until("the action deleted", 5000, () -> command(user) == null && Home.text(scene, "共有 0 个事件") != null);

		// With no action open, menu_delete removes the whole scene and must finish the editor.
		shadowOf(scene).clickMenuItem(R.id.menu_delete);
		Waits.until("the scene deleted", 5000, () -> Scenes.list(user).isEmpty() && scene.isFinishing());
		// The grid is refreshed only after this pause and resume, which the wait below depends on.
		home.pause().resume();
		Waits.until("the scene gone from the list", 5000, () -> scenes.getCount() == 0);
	}

	@Test
	public void aSceneEditorLeftBeforeItsRequestsReturnLetsThemEnd() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001403");
		GridView scenes = addOnTheScenesPage(Robolectric.buildActivity(MainActivity.class).setup().get(), "离家");
		scenes.getOnItemLongClickListener().onItemLongClick(scenes, scenes.getChildAt(0), 0, 0);
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		// The requests are held, as on a slow network, while an editor closes: one that reloads its
		// empty action list on resume, and one whose delete has been tapped.
		MyApplication.mQueue.stop();
		// This editor is built and torn down while the queue is stopped, so its reload request is
		// still pending after it is destroyed.
		Robolectric.buildActivity(SetSceneActivity.class, edit).setup().pause().stop().destroy();
		MyApplication.mQueue.start();
		// The queue runs while the second editor sets up, and is stopped again only around its
		// delete.
		ActivityController<SetSceneActivity> editor = Robolectric.buildActivity(SetSceneActivity.class, edit).setup();
		MyApplication.mQueue.stop();
		shadowOf(editor.get()).clickMenuItem(R.id.menu_delete);
		editor.pause().stop().destroy();
		MyApplication.mQueue.start();
		Waits.until("the scene deleted", 5000, () -> Scenes.list(user).isEmpty());
		// After the scene is gone, one more second of wall time passes so the held responses reach
		// the listeners of the destroyed editors.
		final long answered = System.currentTimeMillis() + 1000;
		Waits.until("the answers handed on", 3000, () -> System.currentTimeMillis() > answered);
	}

	/** Adds the scene with the scenes page's menu, and returns the page's grid once it lists it alone. */
	private static GridView addOnTheScenesPage(MainActivity main, String sceneName) {
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
		// Switching to page 1 first makes the scenes page handle menu_add.
		shadowOf(main).clickMenuItem(R.id.menu_add);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editText)).setText(sceneName);
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final GridView scenes = (GridView) main.findViewById(R.id.gridView1);
		// The count must be exactly 1, so this helper fits only an account with no other scenes.
		Waits.until("the scene listed", 5000, () -> scenes.getCount() == 1 && Home.text(scenes, sceneName) != null);
		return scenes;
	}

	private static JSONObject command(BackendUsers.Account user) throws Exception {
		JSONArray commands = Scenes.list(user).get(0).getJSONArray("commands");
		return commands.length() == 0 ? null : commands.getJSONObject(0);
	}
}
