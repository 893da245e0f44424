/*
 * Loads one image on a worker thread and reports each stage to a delegate. Each report is posted
 * to the delegate's Handler, so the callbacks run on that Handler's thread in posting order:
 * will-begin, then success or failure, then end. isOrigin chooses which of IOUtil's two loaders is
 * used.
 */
package com.velbevan.betterprice.image;

import android.app.Activity;
import android.graphics.Bitmap;

import com.velbevan.betterprice.constants.AppConstants;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.IOUtil;

public class ImageDownloader implements Runnable {

	private String _imageName;
	private String _imageURL;
	private ImageDownloaderDelegate _delegate;
	Bitmap bitmap;
	private Activity context;

	private boolean isOrigin;

	public ImageDownloader(String imageName, String imageURL,
			ImageDownloaderDelegate delegate, Activity context, boolean isOrigin) {
		_imageName = imageName;
		_imageURL = imageURL;
		_delegate = delegate;
		this.context = context;
		this.isOrigin = isOrigin;
	}

	@Override
	public void run() {
		try {
			_delegate.getHandler().post(new Runnable() {
				@Override
				public void run() {
					_delegate.willBeginDownloadImage(_imageURL);
				}
			});
			if (!isOrigin) {
				bitmap = IOUtil.imageOfURL(_imageURL, _imageName, context);
			} else {
				bitmap = IOUtil.imageOfURLForBig(_imageURL, _imageName, context);
			}
			// Success is posted even when the loader returns null, in which case the delegate
			// receives a null bitmap.
			_delegate.getHandler().post(new Runnable() {
				@Override
				public void run() {
					_delegate.didSuccessDownloadImage(_imageURL, bitmap);
				}
			});
		} catch (Exception e) {
			_delegate.getHandler().post(new Runnable() {
				@Override
				public void run() {
					_delegate.didFailedDownloadImage(_imageURL);
				}
			});
			LogUtils.e(AppConstants.TAG, e.getMessage());
		} finally {
			// The end callback is posted on both outcomes, so a delegate can release per-download
			// state there.
			_delegate.getHandler().post(new Runnable() {
				@Override
				public void run() {
					_delegate.didEndDownLoadImage(_imageURL, context);
				}
			});
		}
	}
}
