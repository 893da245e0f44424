/*
 * Routes Renren calls (logout, user lookup, status posting, photo upload) through one static
 * Renren client. getRenren creates that client lazily from ShareSetting's key, secret and app id,
 * and runs init once. Every other method reassigns the static field from getRenren and then calls
 * the client, letting RenrenException or any other Throwable reach the caller. setRenren swaps in
 * a different client, and getRenren returns it for as long as it stays non-null.
 */
package com.velbevan.betterprice.share.util;

import android.content.Context;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;
import com.renren.api.connect.android.users.UserInfo;
import com.renren.api.connect.android.users.UsersGetInfoRequestParam;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class RenrenWeiboUtil {
	/**
	 * Shared client: null until the first getRenren or setRenren call. Setting it back to null
	 * makes the next getRenren build and init a new client with that call's context.
	 */
	public static Renren renren = null;

	// API KEY，SECRET KEY和APP ID应用在初始化Renren类时需要用到
	public static Renren getRenren(Context context) {
		final String API_KEY = ShareSetting.KEY_RENREN;
		final String SECRET_KEY = ShareSetting.SECRET_RENREN;
		final String APP_ID = ShareSetting.APPID_RENREN;

		// Only the context passed on the first call is used to construct and init the client;
		// later contexts only reach the individual API calls.
		if (renren == null) {
			renren = new Renren(API_KEY, SECRET_KEY, APP_ID, context);
			renren.init(context);
		}
		return renren;
	}

	public static void setRenren(Renren renren) {
		RenrenWeiboUtil.renren = renren;
	}

	/**
	 * 注销
	 * 
	 * @param context
	 * @return
	 */
	public static String logoutCurrent(Context context) {
		renren = getRenren(context);
		return renren.logout(context);
	}

	/**
	 * 根据user_id获取用户信息
	 * 
	 * @param context
	 * @param uids
	 * @return
	 * @throws RenrenException
	 * @throws Throwable
	 */
	public static ArrayList<UserInfo> getUserInfo(Context context, String[] uids)
			throws RenrenException, Throwable {
		renren = getRenren(context);
		UsersGetInfoRequestParam param = new UsersGetInfoRequestParam(uids);
		return renren.getUsersInfo(param).getUsersInfo();
	}

	/**
	 * 返回当前用户信息列表，一般只会有一个
	 * 
	 * @param context
	 * @return
	 * @throws RenrenException
	 * @throws Throwable
	 */
	public static UserInfo getCurrentUser(Context context)
			throws RenrenException, Throwable {
		renren = getRenren(context);
		// Null ids are passed through to the request. The method returns a user only when exactly
		// one comes back, and null for a null list, an empty list or several users.
		UsersGetInfoRequestParam param = new UsersGetInfoRequestParam(null);
		ArrayList<UserInfo> userInfos = renren.getUsersInfo(param)
				.getUsersInfo();
		if (userInfos != null && userInfos.size() == 1) {
			return userInfos.get(0);
		}
		return null;
	}

	/**
	 * 添加状态
	 * 
	 * @param context
	 * @param status
	 * @throws RenrenException
	 * @throws Throwable
	 */
	public static void addStatus(Context context, String status)
			throws RenrenException, Throwable {
		renren = getRenren(context);
		StatusSetRequestParam param = new StatusSetRequestParam(status);
		// Logs the client's current uid just before publishing.
		LogUtils.i("y", "renren.getCurrentUid():" + renren.getCurrentUid());
		StatusSetResponseBean result = renren.publishStatus(param);
		result.getResult();
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param photoFile
	 * @param desc
	 * @throws RenrenException
	 * @throws Throwable
	 */
	public static void uploadPic(Context context, File photoFile, String desc)
			throws RenrenException, Throwable {
		renren = getRenren(context);
		// Reads the whole file into memory as bytes before the upload; a missing file throws from
		// FileInputStream before any request is made.
		byte[] data = IOUtil.dataFromInputStream(new FileInputStream(photoFile));
		renren.publishPhoto(0L, data, photoFile.getName(), desc, "json");
	}

}
