// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android.http;

/** Image bytes for Weibo.uploadStatus, sent as a JPEG file part. */
public class ImageItem {
	byte[] content;

	public ImageItem(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
