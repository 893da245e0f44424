/*
 * Serves bitmaps for ImageViews from a soft-reference cache and downloads misses, with at most
 * five ImageDownloader threads running at once. A miss returns null, records the view under its
 * URL, and either starts a download or leaves the URL queued. The downloader's callbacks, posted
 * to this store's Handler, fill the waiting views, cache the result, free a slot and start one
 * queued URL. The two entry points share all this state and differ only in which loader the
 * download uses.
 */
package com.velbevan.betterprice.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.util.StringUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class ImageStore implements ImageDownloaderDelegate {

	/**
	 * Created eagerly, so its Handler binds to the Looper of the thread that first loads
	 * ImageStore, and every download callback runs on that thread.
	 */
	public static final ImageStore imageStore = new ImageStore();

	private Handler handler = new Handler();

	private ImageStore() {
		// Prevent the producing of the instances of the class
	}

	private static final int MAX_DOWNLOADER = 5;

	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure; a cleared
	 * entry counts as a miss and the image is downloaded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Holds the views waiting for each URL; a download's end empties the list but leaves it in the
	 * map.
	 */
	private HashMap<String, List<ImageView>> imageDelegates = new HashMap<String, List<ImageView>>();

	/**
	 * Pending URL mapped to image name. An entry is removed when its download's thread starts.
	 */
	private Hashtable<String, String> imageDownloadingQueue = new Hashtable<String, String>();

	/**
	 * Pending URLs that getImageForBig queued, which resume with the origin loader.
	 */
	private HashSet<String> bigImageDownloadingQueue = new HashSet<String>();

	/**
	 * Incremented when a download thread starts and decremented in didEndDownLoadImage.
	 */
	private int currentImageDownloaderCount = 0;

	public Bitmap getImage(String imageName, String imageURL,
			ImageView delegate, Activity context) {

		Bitmap bitmap = null;

		// Blank input returns the default drawable at once and registers nothing.
		if (StringUtil.isBlank(imageName) || StringUtil.isBlank(imageURL)) {
			// 图片链接为空的时候，返回默认图 R.drawable.default_product_80
			bitmap = BitmapFactory.decodeResource(delegate.getResources(),
					R.drawable.default_product_80);
		} else {

			if (imageCache.containsKey(imageURL)
					&& imageCache.get(imageURL).get() != null) {
				bitmap = imageCache.get(imageURL).get();
			} else {
				// A second request for a URL that is already downloading adds its view to the same
				// list and also starts or queues its own download.
				if (imageDelegates.containsKey(imageURL)) {
					imageDelegates.get(imageURL).add(delegate);
				} else {
					List<ImageView> delegateList = new ArrayList<ImageView>();
					delegateList.add(delegate);
					imageDelegates.put(imageURL, delegateList);
				}
				putImageURLToDownloadingQueue(imageName, imageURL, context);
			}
		}

		// Null on a miss; renderImageDelegates fills the view later.
		return bitmap;
	}

	private void putImageURLToDownloadingQueue(String imageName,
			String imageURL, Activity context) {
		imageDownloadingQueue.put(imageURL, imageName);
		// With five downloads running the URL stays queued, keyed by URL, so a later request for
		// it only replaces the stored name.
		if (currentImageDownloaderCount == 0
				|| currentImageDownloaderCount < MAX_DOWNLOADER) {
			imageDownloadingQueue.remove(imageURL);
			currentImageDownloaderCount++;
			new Thread(new ImageDownloader(imageName, imageURL, this, context,
					false)).start();
		}
	}

	@Override
	public void willBeginDownloadImage(String imageURL) {
		// The queue and the count were updated when the download's thread started.
	}

	@Override
	public void didSuccessDownloadImage(String imageURL, Bitmap bitmap) {
		renderImageDelegates(imageURL, bitmap);
		// A null bitmap is cached as a reference to null, so the next request for that URL
		// downloads again.
		imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
	}

	private void renderImageDelegates(String imageURL, Bitmap bitmap) {
		List<ImageView> delegateList = imageDelegates.get(imageURL);
		if (delegateList != null) {
			for (int i = 0; i < delegateList.size(); i++) {
				// A null bitmap, from a failure or a loader returning null, shows the default
				// drawable in every waiting view.
				if (bitmap != null) {
					delegateList.get(i).setImageBitmap(bitmap);
				} else {
					delegateList.get(i).setImageResource(
							R.drawable.default_product_80);
				}
			}
		}
	}

	@Override
	public void didFailedDownloadImage(String imageURL) {
		renderImageDelegates(imageURL, null);
	}

	@Override
	public void didEndDownLoadImage(String imageURL, Activity context) {
		// Each ended download frees one slot and resumes at most one queued URL; the put method
		// re-adds that URL and then starts it, since the count is now below five.
		currentImageDownloaderCount--;
		List<ImageView> delegateList = imageDelegates.get(imageURL);
		if (delegateList != null) {
			delegateList.clear();
		}

		if (imageDownloadingQueue.size() > 0) {
			// Hashtable key order is unspecified, so queued URLs resume in no fixed order. Resumed
			// downloads use the loader of the getImage variant that queued them.
			String nextImageURL = imageDownloadingQueue.keys()
					.nextElement();
			if (bigImageDownloadingQueue.contains(nextImageURL)) {
				putImageURLToDownloadingQueueForBig(imageDownloadingQueue.get(nextImageURL), nextImageURL, context);
			} else {
				putImageURLToDownloadingQueue(imageDownloadingQueue.get(nextImageURL), nextImageURL, context);
			}
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public boolean ImageEnablefromUrl(String url) {
		URL Imageurl;
		try {
			// Connects on the calling thread with a 30-second connect timeout and returns true
			// only for HTTP 200; other codes, malformed URLs and IO errors give false.
			Imageurl = new URL(ServerSetting.url(url));
			HttpURLConnection urlc = (HttpURLConnection) Imageurl
					.openConnection();
			urlc.setConnectTimeout(1000 * 30);
			urlc.connect();
			if (HttpURLConnection.HTTP_OK == urlc.getResponseCode())// 得到 返回码
			{
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Bitmap getImageForBig(String imageName, String imageURL,
			ImageView delegate, Activity context) {

		Bitmap bitmap = null;

		if (StringUtil.isBlank(imageName) || StringUtil.isBlank(imageURL)) {
			// 图片链接为空的时候，返回默认图 R.drawable.default_product_80
			bitmap = BitmapFactory.decodeResource(delegate.getResources(),
					R.drawable.default_product_80);
		} else {

			if (imageCache.containsKey(imageURL)
					&& imageCache.get(imageURL).get() != null) {
				bitmap = imageCache.get(imageURL).get();
			} else {
				if (imageDelegates.containsKey(imageURL)) {
					imageDelegates.get(imageURL).add(delegate);
				} else {
					List<ImageView> delegateList = new ArrayList<ImageView>();
					delegateList.add(delegate);
					imageDelegates.put(imageURL, delegateList);
				}
				putImageURLToDownloadingQueueForBig(imageName, imageURL,
						context);
			}
		}

		return bitmap;
	}

	private void putImageURLToDownloadingQueueForBig(String imageName,
			String imageURL, Activity context) {
		imageDownloadingQueue.put(imageURL, imageName);
		// Marked so that didEndDownLoadImage resumes this URL with the origin loader if it has to
		// wait.
		bigImageDownloadingQueue.add(imageURL);
		if (currentImageDownloaderCount == 0
				|| currentImageDownloaderCount < MAX_DOWNLOADER) {			
			imageDownloadingQueue.remove(imageURL);
			bigImageDownloadingQueue.remove(imageURL);
			currentImageDownloaderCount++;
			new Thread(new ImageDownloader(imageName, imageURL, this, context,
					true)).start();
		}
	}
}
