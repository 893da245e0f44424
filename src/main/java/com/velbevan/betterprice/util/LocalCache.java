package com.velbevan.betterprice.util;

import android.os.Environment;

import com.velbevan.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 保存本地的缓存，相当方便了
 *
 */
public class LocalCache {
	/**
	 * local cache directory
	 */
	private final static String LOCAL_CACHE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/BetterPrice/cache" ;

	private LocalCache() {

	}

	/**
	 * This is the only instance, since the constructor is private.
	 */
	public final static LocalCache localCache = new LocalCache();

	public boolean isSupportLocalCache() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * get content from local cache, which should be load from http
	 * @param url the url key to get content 
	 * @param expirationAge the age of cache content to determine available
	 * @return the content byte array, if not found or not available, then return null
	 * @throws IOException
	 */
	public byte[] getContentFromCache(String url, long expirationAge) throws IOException {
		byte[] result = null;
		if (isSupportLocalCache()) {
			String fileName = getFileNameOfURL(url);
			if (fileName != null) {
				File file = new File(LOCAL_CACHE_DIRECTORY, fileName);
				// An entry is fresh while lastModified + expirationAge >= now. For example, a file
				// written at 1000 ms with an age of 500 stays readable through 1500. Unmounted
				// storage, a null name or a missing file give null.
				if (file.exists() && file.lastModified() + expirationAge >= System.currentTimeMillis()) {
					FileInputStream fileInput = new FileInputStream(file) ;
					result = IOUtil.dataFromInputStream(fileInput);
				}
			}
		}
		return result ;
	}
	
	/**
	 * since the url is not proper as file name, so use md5 to generate a name as file name
	 * @param url
	 * @return
	 */
	public String getFileNameOfURL(String url) {
		String md5Url = null ;
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] byteArray = md.digest(url.getBytes("utf-8"));
			StringBuffer md5Buff = new StringBuffer();
		    for (int i = 0; i < byteArray.length; i++) {

			      // toHexString on a signed byte gives "a" for 0x0A and "ffffff80" for -128, so
			      // name lengths vary. Save and read must use this same encoding, or existing
			      // files are no longer found.
			      md5Buff.append(Integer.toHexString(byteArray[i]));

			}
			md5Url = md5Buff.toString();
		} catch (UnsupportedEncodingException e) {
			md5Url = null ;
		} catch (NoSuchAlgorithmException e) {
			md5Url = null ;
		} 
		return md5Url ;
	}
	
	/**
	 * save a url content to local cache
	 * @param content the content byte array
	 * @param url the url key for content
	 */
	public void saveContentToCache(byte[] content, String url) throws IOException {
		if (isSupportLocalCache()) {
			String fileName = getFileNameOfURL(url);
			if (fileName != null) {
				File file = new File(LOCAL_CACHE_DIRECTORY, fileName);
				// Creates the cache directory on the first save.
				if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
					file.getParentFile().mkdirs() ;
				}
				// Replaces any existing entry and resets lastModified, which restarts its expiry.
				FileOutputStream fos = new FileOutputStream(file) ;
				try {
					fos.write(content);
				} finally {
					fos.close();
				}
			}
		}
	}
}
