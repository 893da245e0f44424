// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Utils;

public class User_API {

	/** The signed-in user's info as the answer's text (JSON with data.name, data.nick). */
	public String info(OAuth oauth, String format) throws Exception {
		return Utils.http(true, "/api/user/info", oauth, null, "format", format);
	}
}
