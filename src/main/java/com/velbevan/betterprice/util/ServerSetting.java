package com.velbevan.betterprice.util;

/**
 * The server setting: when the system property "betterprice.server" is set (for example
 * "http://127.0.0.1:8080"), every URL the app opens keeps its path and query and goes to that
 * scheme and host instead. Unset, URLs are left as they are.
 */
public class ServerSetting {

	public static String url(String url) {
		String server = System.getProperty("betterprice.server");
		if (server == null || url == null || !url.matches("(?is)^https?://.*")) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		// The host ends at the first '/', '?' or '#' after "://", or at the end of the string when
		// none of them appears.
		int pathStart = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, hostStart);
			if (i >= 0 && i < pathStart) {
				pathStart = i;
			}
		}
		return server.replaceAll("/+$", "") + url.substring(pathStart);
	}

}
