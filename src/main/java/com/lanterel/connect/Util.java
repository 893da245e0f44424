package com.lanterel.connect;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Map;

public class Util {

	public static Bundle generateURLParams(String url, String httpMethod, Bundle params, String consumerKey,
			String consumerSecret, String tokenSecret) {
		return params;
	}

	public static String openUrl(Context context, String url, String httpMethod, Bundle params,
			Map<String, Object> files) throws IOException {
		return null;
	}

	public static Bundle decodeUrl(String s) {
		return new Bundle();
	}

}
