// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Utils;

/** Posts a status (paths in Utils); each returns the answer's text. */
public class T_API {

	public String add(OAuth oauth, String format, String content, String clientip, String jing, String wei)
			throws Exception {
		return Utils.http(false, "/api/t/add", oauth, null, "format", format, "content", content, "clientip",
				clientip, "jing", jing, "wei", wei);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath)
			throws Exception {
		return Utils.http(false, "/api/t/add_pic", oauth, picpath, "format", format, "content", content,
				"clientip", clientip);
	}
}
