/*
 * A list adapter with no rows whose construction sends a remove_favorite FavoriteRequest for
 * productId, on the caller's handler. Before sending, it maps the local item type to the server's
 * type name. The reply shows a toast saying whether deleting the favourite worked.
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

public class DeleteFavoriteAdapter extends LoadableAdapter {

	private Activity context;
	private String itemType;
	private String itemKey;
	private String title;

	public DeleteFavoriteAdapter(Activity context, Handler handler,
			String itemType, String itemKey, String title, String productId) {
		super(context, handler);
		this.context = context;
		this.itemType = itemType;
		this.itemKey = itemKey;
		this.title = title;
		// Mapping: "product" stays "product", "promotion" becomes "merchant_promotion", and
		// "taobao_item" becomes "taobao/item". Any other type sends an empty string. itemType must
		// not be null, since equals is called on it.
		String remoteItemType = "";
		if (itemType.equals("product")) {
			remoteItemType = "product";
		} else if (itemType.equals("promotion")) {
			remoteItemType = "merchant_promotion";
		} else if (itemType.equals("taobao_item")) {
			remoteItemType = "taobao/item";
		}
		FavoriteRequest deleteFavoriteRequest = new FavoriteRequest(this,
				context, handler, productId, remoteItemType,
				"remove_favorite");
		deleteFavoriteRequest.doRequest();
	}

	@Override
	protected int alreadyDataCount() {
		// Zero rows; the adapter only carries the request and its reply.
		return 0;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Success only when "successed" is exactly "True"; a missing key reads as "" and shows the
		// failure toast.
		if (responseJSON.optString("successed").equals("True")) {
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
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
