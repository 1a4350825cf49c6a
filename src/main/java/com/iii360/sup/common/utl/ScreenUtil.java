package com.iii360.sup.common.utl;

import com.iii360.sup.common.base.MyApplication;

/** The maker's in-tree base library's screen metrics, read from the application context. */
public class ScreenUtil {
	public static int dip2px(float dp) {
		return (int) (dp * MyApplication.context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return MyApplication.context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return MyApplication.context.getResources().getDisplayMetrics().heightPixels;
	}
}
