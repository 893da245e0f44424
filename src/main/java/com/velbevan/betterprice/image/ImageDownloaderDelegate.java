/*
 * Receives ImageDownloader's stage callbacks. getHandler supplies the Handler they are posted to,
 * so they run on that Handler's thread rather than the download's.
 */
package com.velbevan.betterprice.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

public interface ImageDownloaderDelegate {

	public Handler getHandler();

	public void willBeginDownloadImage(String _imageURL);

	public void didSuccessDownloadImage(String _imageURL, Bitmap bitmap);

	public void didFailedDownloadImage(String _imageURL);

	public void didEndDownLoadImage(String _imageURL, Activity context);

}
