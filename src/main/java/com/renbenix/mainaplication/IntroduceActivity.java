/*
 * Runs a full-screen intro of five swipeable pages. Each page is a ColorFragment built from one
 * entry of layoutIds, served to the ViewPager by MyAdapter, with a CirclePageIndicator tracking
 * the position. Tapping the fifth page starts MainActivity through baseContext and finishes this
 * activity, and so does tapping the pager or indicator once the fourth page's fragment has been
 * requested. Reaching the fifth page hides the indicator.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.fragment.ColorFragment;
import com.renbenix.mainapp.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends FragmentActivity {

	private ViewPager pager;

	CirclePageIndicator indicator;
	BaseContext baseContext;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.introduce);
		baseContext = new BaseContext(getApplicationContext());
		// The bound 5 must match the length of layoutIds. layoutIds and fragments are field
		// initializers, so they are already set when onCreate runs even though they are declared
		// below it.
		for (int i = 0; i < 5; i++) {
			ColorFragment f = new ColorFragment(layoutIds[i], 0);
			if (i == 4) {
				// the last page opens the main screen when clicked
				f.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseContext.startActivities(MainActivity.class);
						finish();
					}

				});
			}
			fragments.add(f);
		}
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator is bound to the pager first, so page changes reach the listener below
		// through the indicator.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
				LogManager.e(" " + arg0);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Nothing here makes the indicator visible again, so it stays hidden if the user
				// swipes back from the last page.
				if (arg0 == 4) {
					indicator.setVisibility(View.GONE);
				}
			}
		});
		
	}

	private final int[] layoutIds = { R.layout.introduce1, R.layout.introduce2,
			R.layout.introduce3, R.layout.introduce4, R.layout.introduce5 };

	private final List<Fragment> fragments = new ArrayList<Fragment>();

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			// FragmentPagerAdapter asks for a page's fragment only when that fragment is not yet
			// in the FragmentManager. So these listeners are attached when the fourth page is
			// first needed, not in onCreate.
			if (index == 3) {
				LogManager.e("set on CLick");
				pager.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogManager.e(" on CLick");
						baseContext.startActivities(MainActivity.class);
						finish();
					}

				});
				indicator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogManager.e(" on CLick");
						baseContext.startActivities(MainActivity.class);
						finish();
					}
				});
			}
			return fragments.get(index);
		}

	};

}
