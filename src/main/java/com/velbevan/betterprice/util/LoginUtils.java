/*
 * Closes the calling activity when the login result code signals failure; any other code leaves it
 * open.
 */
package com.velbevan.betterprice.util;

import android.app.Activity;

import com.velbevan.betterprice.UserLoginActivity;

public class LoginUtils {
	/*
	 * 未登录自动回退到上一页
	 */
	public static void notLoginAction(Activity context, int resultCode) {
		if (resultCode == UserLoginActivity.USER_LOGIN_REQUEST_CODE_FAIL) {
			context.finish();
		}
	}
}
