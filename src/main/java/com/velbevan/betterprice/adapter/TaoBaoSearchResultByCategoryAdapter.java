/*
 * Pages through the items of one category's search result and opens an item's detail screen when
 * its row is tapped. The adapter keeps no list of its own. Each response is handed to the
 * TaoBaoCategory, and both the counts and the rows are read back from that object. So anyone
 * sharing the same TaoBaoCategory instance sees and affects the same items.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.TaoBaoItemActivity;
import com.velbevan.betterprice.communication.SearchTaoBaoItemsByCategoryRequest;
import com.velbevan.betterprice.model.taobao.TaoBaoCategory;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class TaoBaoSearchResultByCategoryAdapter extends LoadableAdapter {
	private TaoBaoCategory taoBaoCategory;
	public TaoBaoSearchResultByCategoryAdapter(TaoBaoCategory taobaoCategory, Activity context, Handler handler){
		super(context, handler);
		this.taoBaoCategory = taobaoCategory;
	}
	@Override
	protected void startLoading(int pageNo, Handler handler) {
		SearchTaoBaoItemsByCategoryRequest request = new SearchTaoBaoItemsByCategoryRequest(taoBaoCategory, this, activity, handler);
		request.setPageNo(pageNo);
		request.doRequest();
	}
	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		JSONObject resultJSONData = responseJSON.optJSONObject("taobao_search_result");
		// Only the taobao_search_result object is passed on; merging it into the item list is left
		// to the category.
		taoBaoCategory.addItems(resultJSONData);
	}

	@Override
	protected int alreadyDataCount() {
		// Before any page has loaded, the category's list may be null, and this counts as 0.
		return taoBaoCategory.getCategoryItemList() != null ? taoBaoCategory.getCategoryItemList().size() : 0;
	}

	@Override
	protected int totalDataCount() {
		// The total comes from the result count stored on the category, not from the rows loaded
		// so far.
		return taoBaoCategory.getCategoryResultCount();
	}
	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
    @Override
	protected Object itemOfDataList(int position) {
		// Returns null instead of failing when the category holds no list yet.
		return taoBaoCategory.getCategoryItemList() != null ? taoBaoCategory.getCategoryItemList().get(position) : null;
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
		intent.putExtra("_taobao_item", taoBaoItem);
		activity.startActivity(intent);
	}
}
