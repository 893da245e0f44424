// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
