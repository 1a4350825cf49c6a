/*
 * Checks the two paths of StartActivity. The first launch starts IntroduceActivity, whose pager
 * has five pages. A second launch goes straight to MainActivity and starts nothing else.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renbenix.mainapp.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * getNextStartedActivity takes the intent off the queue of started activities, so each call of
	 * this helper returns that launch's first start.
	 */
	private Intent start() {
		Robolectric.buildActivity(StartActivity.class).setup();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheIntroductionThenTheMainScreen() {
		Intent intro = start();
		assertEquals(IntroduceActivity.class.getName(), intro.getComponent().getClassName());
		IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class, intro).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());

		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// An empty queue shows that the second launch started only MainActivity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
