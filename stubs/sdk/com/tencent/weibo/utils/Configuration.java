// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.utils;

public class Configuration {
	/** The client IP that the app passes to T_API. */
	public static String wifiIp;
}
