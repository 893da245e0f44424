/*
 * Asks the shop server for one Taobao item. The item id goes into the URL path, while the Taobao
 * id, seller nick and device details go in as parameters. The Activity is kept so the telephony
 * service and package info can be read when parameters are built.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.HashMap;

public class TaoBaoItemRequest extends BetterPriceServerRequest {

	Activity context;
	private TaoBaoItem taoBaoItem;
	
	public TaoBaoItemRequest(TaoBaoItem searchItem, BetterPriceServerRequestDelegate searchDelegate, Activity context,Handler handler) {
		super(searchDelegate,context,handler);
		this.taoBaoItem = searchItem;
		this.context = context;
	}

	
	@Override
	protected HashMap<String, Object> getRequestParameters(){
		HashMap<String, Object> parameters = new HashMap<String, Object>();	
		parameters.put("taobao_item", taoBaoItem.getTaobaoId());
		parameters.put("seller", taoBaoItem.getSellerNick());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
        PackageInfo packageInfo = null;
		// If the package lookup fails, the stack trace is printed and packageInfo stays null. The
		// ttid then ends in "null" instead of a version name; with version "2.1" it ends in
		// "_2.1".
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        parameters.put("ttid","YOUR_TTID@app_android_"+(packageInfo==null?"null":packageInfo.versionName));
		parameters.put("imei", imei);
		parameters.put("imsi", imei);
		return parameters;
	}

	@Override
	protected String getServerURL() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://www.shop-api.example/mobile/v3/");
		urlBuffer.append("taobao/item/");
		// Uses getItemId, not the getTaobaoId sent as "taobao_item". With item id 123 the URL
		// becomes ".../mobile/v3/taobao/item/123/", always with the trailing slash.
		urlBuffer.append(taoBaoItem.getItemId());
		urlBuffer.append("/");
		return urlBuffer.toString();
	}
}
