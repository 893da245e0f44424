/*
 * Lists the items of one favorite tag page by page and opens an item's detail screen when its row
 * is tapped. Each response appends its items to one growing list. That list's size is compared
 * with the total item count held by the tag to decide whether more pages remain. The list is also
 * handed out through getFavoriteItemList.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.TaoBaoItemActivity;
import com.velbevan.betterprice.communication.TaoBaoItemsOfFavoriteTagRequest;
import com.velbevan.betterprice.model.FavoriteTag;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoItemsOfFavoriteTagAdapter extends LoadableAdapter {
	private FavoriteTag favoriteTag;
	private List<TaoBaoItem> favoriteItemList;
	public TaoBaoItemsOfFavoriteTagAdapter(FavoriteTag favoriteTag, Activity context, Handler handler) {
		super(context, handler);
		this.favoriteTag = favoriteTag;
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		TaoBaoItemsOfFavoriteTagRequest request = new TaoBaoItemsOfFavoriteTagRequest(this, activity, handler);
		request.setPageNo(pageNo);
		request.doRequest();
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// The list is created on the first response and kept afterwards, so each page adds to the
		// items already loaded.
		if(favoriteItemList == null){
			favoriteItemList = new ArrayList<TaoBaoItem>();
		}
		JSONArray favoriteItemsData = responseJSON.optJSONArray("item_list");
			// A response without item_list adds nothing instead of failing.
			for(int i = 0; favoriteItemsData != null && i < favoriteItemsData.length(); i++){
				JSONObject favoriteItemData= favoriteItemsData.optJSONObject(i);
				TaoBaoItem favoriteItem = new TaoBaoItem(favoriteItemData);
				favoriteItemList.add(favoriteItem);
			}
	}

	@Override
	protected int totalDataCount() {
		return favoriteTag.getTotalItemCount();
	}

	@Override
	protected int alreadyDataCount() {
		return favoriteItemList != null ? favoriteItemList.size() : 0;
	}
	/**
	 * More pages remain while the loaded count is below the tag's total. For example, 20 of 45
	 * loaded gives true, and 45 of 45 gives false.
	 */
	protected boolean hasMore() {
		return alreadyDataCount() < totalDataCount();
	}

	@Override
	protected Object itemOfDataList(int position) {
		return  favoriteItemList != null ? favoriteItemList.get(position) : null;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		TaoBaoItem taoBaoItem = (TaoBaoItem) getItem(position);
		return ViewHelper.createTaoBaoItemRowView(taoBaoItem, activity, convertView, parent);
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaoBaoItem taoBaoItem = (TaoBaoItem) getItem(position);
		Intent intent = new Intent(activity, TaoBaoItemActivity.class);
		// The whole item goes into the intent as an extra, which requires TaoBaoItem to be
		// Serializable or Parcelable.
		intent.putExtra("_taobao_item", taoBaoItem);
		activity.startActivity(intent);
	}
	/**
	 * Returns the adapter's own list, not a copy, so changes made by the caller show up in the
	 * rows.
	 */
	public List<TaoBaoItem> getFavoriteItemList(){
		return favoriteItemList;
	}
}
