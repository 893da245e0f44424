/*
 * Uploads a photo file together with its store, tag, description, price, user credentials, privacy
 * flag and an optional e-mail list. All fields are fixed at construction, copied into one
 * parameter map and sent by POST to an HTTPS endpoint. isUpload returns true so the base class
 * treats the request as an upload.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.io.File;
import java.util.HashMap;

public class ImageUploadRequest extends BetterPriceServerRequest {
	
	File data;
	String store;
	String tag;
	String desc;
	String price;
	String formatSecret;
	String formatToken;
	String privateTag;
	String emails;

	public ImageUploadRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, File data, String store, String tag, String desc,
			 String price, String formatSecret, String formatToken, String privateTag, String emails) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.data = data;
		this.store = store;
		this.tag = tag;
		this.desc = desc;
		this.price = price;
		this.formatSecret = formatSecret;
		this.formatToken = formatToken;
		this.privateTag = privateTag;
		this.emails = emails;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// The File object itself goes into the map under "file", so the map mixes File and String
		// values.
		requestParameters.put("file", data);
		requestParameters.put("store", store);
		requestParameters.put("tag", tag);
		requestParameters.put("desc", desc);
		requestParameters.put("price", price);
		// The credentials arrive already prepared as formatSecret and formatToken and are sent as
		// user_secret and user_token.
		requestParameters.put("user_secret", formatSecret);
		requestParameters.put("user_token", formatToken);
		requestParameters.put("private", privateTag);
		// emails must be non-null, and an empty string leaves the key out. Every other field is
		// put into the map even when it is empty or null.
		if (!emails.equals(""))
			requestParameters.put("emails", emails);
		return requestParameters;
	}

	@Override
	protected String getRequestMethod() {
		return "POST";
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("https://www.shop-server.example/");
		url.append("user_share/upload_share_image/");
		return url.toString();
	}

	@Override
	protected boolean isUpload() {
		return true;
	}

	/**
	 * Returns false for this hook, while the other requests here keep whatever the base class
	 * gives.
	 */
	@Override
	protected boolean isBackLastActivityWhenNetworkUnAvailable() {
		return false;
	}

}
