/*
 * Loads images by URL through a file cache on external storage, with helpers that read whole
 * streams or URLs into byte arrays and resolve redirected URLs. imageOfURL and imageOfURLForBig
 * first try the cache file named by the caller. On a miss they download the bytes, decode them
 * with subsampling, save the raw bytes under that name only if they decoded, and scale the bitmap
 * down to a target width. Both variants share one cache directory, so a file saved by one is read
 * by the other. An exception during loading yields the bundled default drawable instead.
 */
package com.velbevan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.exception.UtilException;
import com.velbevan.betterprice.util.ServerSetting;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class IOUtil {
	/**
	 * Resolved once when the class loads, from the external storage root at that moment; every
	 * cache read and write uses this directory.
	 */
	private final static String LOCAL_IMAGE_CACHE_DIRECTORY = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/BetterPrice/image").toString();
	private static final int BUFFER_SIZE = 1024;
	/**
	 * Target width for imageOfURL; decoding keeps images up to twice this wide, and scaleBitmap
	 * then brings them to this width exactly.
	 */
	private static final int IMAGE_MAX_WIDTH = 121;
	private static final int IMAGE_BIG_WIDTH = 300;
	/**
	 * scaleBitmap leaves a bitmap untouched when the requested width is 10 or less.
	 */
	private static final int IMAGE_MIN_WIDTH = 10;
	/**
	 * Milliseconds; it is set only as the connect timeout, not as a read timeout.
	 */
	private static final int IMAGE_CONNECTION_TIMEOUT = 30000;
	
	/**
	 * Reads until read returns -1, then closes the stream; null input gives null and an empty
	 * stream gives an empty array. An IOException is rethrown wrapped in UtilException.
	 */
	public static byte[] dataFromInputStream(InputStream is) {
		try {
			if (is != null) {
				ByteArrayOutputStream dataContainer = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					int count = is.read(buffer);
					if (count == -1) {
						break;
					}
					dataContainer.write(buffer, 0, count);
				}
				is.close();
				return dataContainer.toByteArray();
			} else {
				return null;
			}
		} catch (IOException e) {
			throw new UtilException("Read data from input stream with error[" + e.getMessage() + "]! ", e);
		}
	}
	
	/**
	 * Any failure, including a malformed URL, is rethrown as UtilException with the caller's URL
	 * string in its message.
	 */
	public static byte[] contentOfURL(String urlString) {
		try {
			URL url = new URL(ServerSetting.url(urlString));
			URLConnection connection = url.openConnection();
			connection.connect();
			InputStream is = connection.getInputStream();
			return dataFromInputStream(is);
		} catch (Exception e) {
			throw new UtilException("Get content of URL[" + urlString + "] with error[" + e.getMessage() + "]! ", e);
		}
	}
	
	/**
	 * Returns a bitmap at most IMAGE_MAX_WIDTH wide, from cache or network. If the downloaded
	 * bytes do not decode, nothing is cached and null is returned rather than the default image;
	 * only an exception gives the default.
	 */
	public static Bitmap imageOfURL(String urlString, String localCacheName, Activity context) {
		try {
			//从本地以及缓存的图片获得Bitmap
			Bitmap newBitmap = getImageFromExternalStorage(localCacheName, context);
			//如果无法从本地已经缓存图片的缓存中获取Bitmap，则通过网络进行请求。
			if (newBitmap == null) {
				URL url = new URL(ServerSetting.url(urlString));
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(IMAGE_CONNECTION_TIMEOUT);
				connection.connect();
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					int count = is.read(buffer);
					if (count == -1) {
						break;
					}
					bos.write(buffer, 0, count);
				}
				//读取完成之后，进行图片的缩放，将其缩放为最大宽度为全局变量指定的宽度
				Bitmap tempBitmap = decodeBitmap(bos.toByteArray(),IMAGE_MAX_WIDTH,context);
				
				// The original downloaded bytes are cached, not the scaled bitmap, and only when
				// they decoded, so a response that is not an image never enters the cache.
				if(tempBitmap != null) {
					//将图片写到本地的LOCAL_IMAGE_CACHE_DIRECTORY目录下。以便下次访问
					saveImageInExternalStorage(bos.toByteArray(),localCacheName);
				}
				
				newBitmap = null;
				if(tempBitmap != null) {
					newBitmap = scaleBitmap( tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), IMAGE_MAX_WIDTH);
					// scaleBitmap returns its own input when no scaling was needed; recycling only
					// a distinct intermediate keeps the returned bitmap usable.
					if(tempBitmap != newBitmap) {
						tempBitmap.recycle();
						tempBitmap = null;
						System.gc();
					}
				}
				bos.close();
				is.close();
			}
			return newBitmap;
		} catch (Exception e) {
			//读取图片失败，设置默认图片
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_product_80);
		}
	}
	
	/**
	 * 根据localCacheImageName的名字，从本地SD卡内读取图片。
	 * 
	 * @param localCacheImageName
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getImageFromExternalStorage(String localCacheImageName, Activity context)  throws IOException {
		if (StringUtil.isBlank(localCacheImageName)) { // 如果图片缓存的文件名为空
			return null;
		}
		
		// An unmounted card, a missing or unreadable file, or undecodable data all return null,
		// which sends imageOfURL to the network.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File _localFile = new File(LOCAL_IMAGE_CACHE_DIRECTORY, localCacheImageName);
			if(!(_localFile.exists() && _localFile.isFile() && _localFile.canRead())) {
				return null;
			}
			//读取图片
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(_localFile), BUFFER_SIZE);
			// Reading the file into a byte array hands decodeBitmap a ByteArrayInputStream, whose
			// reset lets it decode the data twice.
			Bitmap localBitmap = decodeBitmap(dataFromInputStream(bis),IMAGE_MAX_WIDTH,context);
			bis.close();
			
			//图片的缩放，最大宽度为全局变量IMAGE_MAX_WIDTH
			if(localBitmap != null) {
				Bitmap tempBitmap = scaleBitmap( localBitmap, localBitmap.getWidth(), localBitmap.getHeight(), IMAGE_MAX_WIDTH);
				if(localBitmap != tempBitmap) {
					localBitmap.recycle();
					localBitmap = null;
					System.gc();
				}
				return tempBitmap;
			} else {
				return null;
			}
		} else { // 如果SD卡没有挂载，直接返回null
			return null;
		}
	}
	
	public static Bitmap decodeBitmap(byte[] byteArray, int max_width, Activity context) {
		return decodeBitmap(new ByteArrayInputStream(byteArray), max_width, context);
	}
	
	/**
	 * Decodes in two passes over one stream: a bounds-only pass reads the size, then reset rewinds
	 * and a second pass decodes pixels. A ByteArrayInputStream rewinds to its start; a failed
	 * reset is ignored. Returns null when the first pass finds no image.
	 */
	public static Bitmap decodeBitmap(InputStream is, int max_width, Activity context) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 获取图片的大小
		BitmapFactory.decodeStream(is, null, options);
		if(options.outWidth != -1) {
			// 重置输入stream的位置，以便读取图片
			try {
				is.reset();
			} catch(IOException e) {
			}
			// 如果图片的宽度大于max_width的两倍，则进行缩减。
			int scale = 1;
			// Finds the smallest integer sample size that brings the width to at most twice
			// max_width: width 1000 with max_width 121 (limit 242) gives 1000/4 = 250, still over,
			// then 1000/5 = 200, so scale is 5.
			while(options.outWidth / scale > max_width * 2) {
				scale ++;
			}
			if(scale > 1) {
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inSampleSize = scale;
				try {
					bitmap = BitmapFactory.decodeStream(is, null, options2);
				} catch (OutOfMemoryError e) {
					bitmap = BitmapFactory.decodeStream(is);
				}
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
		}
		return bitmap;
	}
	
	/**
	 * 图片缩放
	 * @param bitmap
	 * @param current_width
	 * @param current_height
	 * @param scaled_width
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int current_width, int current_height, int scaled_width) {
		return scaleBitmap(bitmap, current_width, current_height, scaled_width, 0);
	}
	/**
	 * 图片缩放
	 * @param bitmap
	 * @param current_width
	 * @param current_height
	 * @param scaled_width
	 * @param scaled_height 可以为0，0为按宽度等比例缩放
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int current_width, int current_height, int scaled_width, int scaled_height) {
		// Returns the input unchanged unless it is wider than scaled_width and scaled_width
		// exceeds IMAGE_MIN_WIDTH; callers compare identity to learn whether a new bitmap was
		// made.
		Bitmap resultBitmap = bitmap;
		if(bitmap != null && current_width > scaled_width && scaled_width > IMAGE_MIN_WIDTH) {
			if(scaled_height == 0) {//如果scaled_height为0，则进行等比例缩放
				// Integer arithmetic truncates: 200x100 scaled to width 121 gives 100*121/200 =
				// 60.
				scaled_height = current_height * scaled_width / current_width;
			}
			resultBitmap = Bitmap.createScaledBitmap(bitmap, scaled_width, scaled_height, true);
		}
		return resultBitmap;
	}
	
	/**
	 * 将图片保存到指定SD卡目录（LOCAL_IMAGE_CACHE_DIRECTORY）下
	 * 
	 * @param imageContent
	 * @param localCacheImageName
	 * @throws IOException
	 */
	public static void saveImageInExternalStorage(byte[] imageContent, String localCacheImageName) throws IOException {
		if (StringUtil.isBlank(localCacheImageName)) { // 如果图片缓存的文件名为空
			return;
		}
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File _localFile = new File(LOCAL_IMAGE_CACHE_DIRECTORY, localCacheImageName);
			// An existing file is never overwritten, so the first bytes saved under a name stay
			// cached.
			if(!_localFile.exists()) {
				if(!_localFile.getParentFile().exists() || !_localFile.getParentFile().isDirectory()) {
					_localFile.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(_localFile);
				fos.write(imageContent);
				fos.close();
			}
		} else { //SD卡没有挂载
			return;
		}
	}	
	
	
	/**
	 * Follows the same flow as imageOfURL with IMAGE_BIG_WIDTH as the target. It reads the cache
	 * through getImageFromExternalStorageForBig and prints the exception before returning the
	 * default image.
	 */
	public static Bitmap imageOfURLForBig(String urlString, String localCacheName, Activity context) {
		try {
			//从本地以及缓存的图片获得Bitmap
			Bitmap newBitmap = getImageFromExternalStorageForBig(localCacheName, context);
			//如果无法从本地已经缓存图片的缓存中获取Bitmap，则通过网络进行请求。
			if (newBitmap == null) {
				URL url = new URL(ServerSetting.url(urlString));
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(IMAGE_CONNECTION_TIMEOUT);
				connection.connect();
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					int count = is.read(buffer);
					if (count == -1) {
						break;
					}
					bos.write(buffer, 0, count);
				}
				//读取完成之后，进行图片的缩放，将其缩放为最大宽度为全局变量指定的宽度
				Bitmap tempBitmap = decodeBitmap(bos.toByteArray(),IMAGE_BIG_WIDTH,context);
				
				if(tempBitmap != null) {
					//将图片写到本地的LOCAL_IMAGE_CACHE_DIRECTORY目录下。以便下次访问
					saveImageInExternalStorage(bos.toByteArray(),localCacheName);
				}
				
				newBitmap = null;
				if(tempBitmap != null) {
					newBitmap = scaleBitmap( tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), IMAGE_BIG_WIDTH);
					if(tempBitmap != newBitmap) {
						tempBitmap.recycle();
						tempBitmap = null;
						System.gc();
					}
				}
				bos.close();
				is.close();
			}
			return newBitmap;
		} catch (Exception e) {
			//读取图片失败，设置默认图片
			e.printStackTrace();
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_product_80);
		}
	}
	
	/**
	 * 根据localCacheImageName的名字，从本地SD卡内读取图片。
	 * 
	 * @param localCacheImageName
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getImageFromExternalStorageForBig(String localCacheImageName, Activity context)  throws IOException {
		Bitmap bitmap = null;
		if (StringUtil.isBlank(localCacheImageName)) { // 如果图片缓存的文件名为空
			return null;
		}
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File _localFile = new File(LOCAL_IMAGE_CACHE_DIRECTORY, localCacheImageName);
			if(!(_localFile.exists() && _localFile.isFile() && _localFile.canRead())) {
				return null;
			}
			//读取图片
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(_localFile), BUFFER_SIZE);
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// A cache hit is decoded with a fixed inSampleSize of 6, with no bounds pass and no
			// later scaling, unlike the network path of imageOfURLForBig.
			bitmapFactoryOptions.inSampleSize = 6;
			
			Bitmap localBitmap = BitmapFactory.decodeStream(bis, null, bitmapFactoryOptions);
			SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(localBitmap); 
		
			bis.close();
			// localBitmap still holds the bitmap strongly, so get returns that same bitmap.
			bitmap = bitmapReference.get();
		}
		return bitmap;
	}
	
	/**
	 * Keeps the aspect ratio and recycles the input, which must not be used afterwards, unless it
	 * is the bitmap returned (newWidth is its width). Example: 200x100 with newWidth 121 gives 121x60.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap,int newWidth){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float temp =(float)height / (float)width;  
		int newHeight = (int)((float)newWidth * temp);  
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
		if (resizedBitmap != bitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}
	
	/**
	 * Opens the URL and returns the connection's URL once the response stream is open, which
	 * reflects any redirect the connection followed. Any failure returns the input unchanged.
	 */
	public static String getRealURL(String surl) throws IOException{  
        URL url;
        String realURL = surl;
        try {
            url = new URL(surl);
            HttpURLConnection objHttp = (HttpURLConnection) url.openConnection();
            InputStream objIS = objHttp.getInputStream();
            BufferedReader objReader = new BufferedReader(new InputStreamReader(objIS));
            realURL = objHttp.getURL().toString();
			objHttp.disconnect();
			if (objReader != null) {
				objReader.close();
			}
        } catch (Exception e) {
            realURL = surl;
        }
        return realURL;
	}
	
	public static String getImageStorePath(){
		return LOCAL_IMAGE_CACHE_DIRECTORY;
	}
}
