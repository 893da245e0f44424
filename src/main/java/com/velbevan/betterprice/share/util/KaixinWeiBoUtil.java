/*
 * Sends requests through the Kaixin client: reading the bound user's profile and adding a record
 * with an optional picture. Every request first calls getKaixin, which sets the consumer key and
 * secret from ShareSetting on the shared instance. When both stored TYPE_KAIXIN token parts are
 * non-blank, getKaixin also applies them. The two REST paths are relative paths handed to the
 * client's request or uploadContent call.
 */
package com.velbevan.betterprice.share.util;

import android.content.Context;
import android.os.Bundle;

import com.lanterel.connect.Kaixin;
import com.velbevan.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class KaixinWeiBoUtil {
	private static final String RESTAPI_INTERFACE_GETUSERINFO = "/users/me.json";

	private static final String RESTAPI_INTERFACE_POSTRECORD = "/records/add.json";

	public static Kaixin getKaixin(Context context) {
		Kaixin kaixin = Kaixin.getInstance();
		Kaixin.CONSUMER_KEY = ShareSetting.KEY_KAIXIN;
		Kaixin.CONSUMER_SECRET = ShareSetting.SECRET_KAIXIN;
		// If either token part is blank, the instance is returned without any token being set by
		// this call.
		if (StringUtil.isBlank(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_KAIXIN))
				|| StringUtil.isBlank(ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_KAIXIN))) {
		} else {
			kaixin.setAccessToken(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_KAIXIN));
			kaixin.setAccessTokenSecret(ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_KAIXIN));
		}

		return kaixin;
	}

	public static String getCurrentUserInfo(Context context) throws FileNotFoundException, MalformedURLException,
			IOException {

		Bundle params = new Bundle();
		// Comma-separated list of profile fields to return, sent as the fields parameter of a GET
		// request.
		params.putString("fields",
				"uid,name,gender,logo50,hometown,city,status");
		Kaixin kaixin = getKaixin(context);
		String response = kaixin.request(context,
				RESTAPI_INTERFACE_GETUSERINFO, params, "GET");
		return response;
	}

	public static String addStatus(Context context, String status)
			throws FileNotFoundException, MalformedURLException, IOException {
		// Passes a null picPath, which addStatusAndPic treats the same as no picture.
		return addStatusAndPic(context, status, null);

	}

	public static String addStatusAndPic(Context context, String status,
			String picPath) throws FileNotFoundException,
			MalformedURLException, IOException {
		Bundle params = new Bundle();
		params.putString("content", status);
		Map<String, Object> photoes = new HashMap<String, Object>();
		// A blank path or a file that does not exist leaves the photo map empty, so only the text
		// content is uploaded.
		if (!StringUtil.isBlank(picPath)) {
			File pic = new File(picPath);
			if (pic.exists()) {
				InputStream is = new FileInputStream(pic);
				// The open stream goes to uploadContent under the key "filename".
				photoes.put("filename", is);
			}
		}
		Kaixin kaixin = getKaixin(context);
		String response = kaixin.uploadContent(context,
				RESTAPI_INTERFACE_POSTRECORD, params, photoes);
		return response;
	}

}
