/*
 * Looks up the promotion types of a merchant top list. Its hooks point at the list's URL and send
 * no parameters. dorequest performs the same GET on its own with a plain HttpClient, outside the
 * base class, and returns the first type id it finds.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.ServerRequestException;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.util.IOUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantPromotionTypeRequest extends BetterPriceServerRequest {

	private String listId;

	public MerchantPromotionTypeRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity,
			Handler uiTheadHandler, String listId) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.listId = listId;
	}

	/**
	 * Builds the list URL from the argument rather than the listId field and passes it through
	 * ServerSetting.url. It blocks the calling thread until the whole response has been read and
	 * parsed.
	 */
	public String dorequest(String List_id) throws ServerRequestException {
		String url_v3 = "http://www.shop-server.example/mobile/v3/";
		String url = url_v3 + "merchant_top_list/" + List_id + "/";

		HttpClient client = new DefaultHttpClient();
		HttpGet get = null;
		try {
			get = new HttpGet(new URI(ServerSetting.url(url)));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		HttpResponse httpResponse = null;
		try {
			// Protocol errors and I/O errors are both wrapped in ServerRequestException with the
			// same message.
			httpResponse = client.execute(get);
		} catch (ClientProtocolException e) {
			throw new ServerRequestException("请求失败! ", e);
		} catch (IOException e) {
			// 请求失败抛出异常
			throw new ServerRequestException("请求失败! ", e);
		}
		HttpEntity httpEntity = httpResponse.getEntity();
		// With no response body there is nothing to parse, so the connection manager is shut down
		// before the exception is thrown.
		if (httpEntity == null) {
			client.getConnectionManager().shutdown();
			throw new ServerRequestException("请求失败! ", null);
		}
		byte[] responseData = null;
		try {
			// The full entity is read into memory here, before the connection manager is shut
			// down, because the content stream comes from that connection.
			responseData = IOUtil.dataFromInputStream(httpEntity.getContent());
		} catch (IllegalStateException e) {
			throw new ServerRequestException("请求失败! ", e);
		} catch (IOException e) {
			throw new ServerRequestException("请求失败! ", e);
		}
		client.getConnectionManager().shutdown();
		String responseJSONData = null;
		try {
			// The bytes are decoded as UTF-8 before JSON parsing.
			responseJSONData = new String(responseData, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		JSONObject responseJSON = null;
		try {
			responseJSON = new JSONObject(responseJSONData);
		} catch (JSONException e) {
			throw new ServerRequestException("请求失败! ", e);
		}
		// A missing array and an empty one both fail. For example,
		// {"available_promotion_types":[{"type_id":"3"}]} returns "3", and optString returns "" if
		// the first entry has no type_id.
		JSONArray promotionTypes = responseJSON.optJSONArray("available_promotion_types");
		if (promotionTypes == null || promotionTypes.length() == 0) {
			throw new ServerRequestException("请求失败! ", null);
		}
		return promotionTypes.optJSONObject(0).optString("type_id");
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		return new HashMap<String, Object>();
	}

	@Override
	protected String getServerURL() {
		StringBuffer url_v3 = new StringBuffer();
		url_v3.append("http://www.shop-server.example/mobile/v3/");
		url_v3.append("merchant_top_list/" + listId + "/");
		return url_v3.toString();
	}

}
