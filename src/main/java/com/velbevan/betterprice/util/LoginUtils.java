package com.velbevan.betterprice.util;

import android.app.Activity;

public class LoginUtils {
	/*
	 * 未登录自动回退到上一页
	 */
	public static void notLoginAction(Activity context, int resultCode) {
		// Only result code 98765 closes the activity. Any other code leaves it open.
		if (resultCode == 98765) {
			context.finish();
		}
	}
}
