/*
 * A list adapter with no rows whose construction sends an add_favorite FavoriteRequest for a
 * product id and type. The reply goes through fetchDataFromResponseJSON, which shows a toast
 * saying whether adding the favourite worked. Every list hook returns zero, null or does nothing,
 * so the adapter never shows or loads data.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velbevan.betterprice.communication.FavoriteRequest;

import org.json.JSONObject;

public class AddFavoriteAdapter extends LoadableAdapter {

	private Activity context;

	public AddFavoriteAdapter(Activity context, Handler handler,
			String productId, String type) {
		super(context, handler);
		this.context = context;
		// Creating the adapter sends the request, which gets a fresh Handler rather than
		// the given one.
		FavoriteRequest addProductFavoriteRequest = new FavoriteRequest(this,
				context, new Handler(), productId, type, "add_favorite");
		addProductFavoriteRequest.doRequest();

	}

	@Override
	protected int alreadyDataCount() {
		// Zero rows, so any list bound to this adapter stays empty.
		return 0;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Success only when "successed" is exactly the string "True"; a missing key reads as ""
		// from optString and shows the failure toast.
		if (responseJSON.optString("successed").equals("True")) {
			Toast.makeText(context, "收藏成功。", 500).show();
		} else {
			Toast.makeText(context, "收藏失败。", 500).show();
		}
	}

	@Override
	protected Object itemOfDataList(int position) {
		return null;
	}

	@Override
	protected int numberOfDataList() {
		return 0;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		return null;
	}
}
