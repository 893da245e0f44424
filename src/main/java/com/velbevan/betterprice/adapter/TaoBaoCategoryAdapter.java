/*
 * Pages through the Taobao items of one category, and the category object itself holds both the
 * item list and the result count. Each response either updates and extends that object or, when it
 * lacks the result block, marks the adapter as not found so a single placeholder row is shown. As
 * in the group adapter, drawing the more-data hint row fires the inherited item click at once.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.TaoBaoItemActivity;
import com.velbevan.betterprice.communication.SearchTaoBaoItemsByCategoryRequest;
import com.velbevan.betterprice.model.taobao.TaoBaoCategory;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class TaoBaoCategoryAdapter extends LoadableAdapter {

	private TaoBaoCategory taobaoCategory;
	/**
	 * Matters only while the category has no item list; alreadyDataCount then reports one row for
	 * the placeholder text.
	 */
	private boolean notfound = false;
	private Activity context;

	public TaoBaoCategoryAdapter(TaoBaoCategory taobaoCategory, Activity context, Handler handler) {
		super(context, handler);
		this.taobaoCategory = taobaoCategory;
		this.context = context;
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		SearchTaoBaoItemsByCategoryRequest request = new SearchTaoBaoItemsByCategoryRequest(taobaoCategory, this, activity, handler);
		// Unlike the keyword search, this request is paged, so the inherited page number is passed
		// through.
		request.setPageNo(pageNo);
		request.doRequest();
	}
	
	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {		
		JSONObject resultJSONData = responseJSON.optJSONObject("taobao_category_search_result");
		if(resultJSONData != null){
			// The category's metadata is refreshed before the new items are added, from the same
			// JSON block.
			taobaoCategory.updateWithJSONData(resultJSONData);
			taobaoCategory.addItems(resultJSONData);
		} else {
			notfound = true;
		}
	}

	@Override
	protected int alreadyDataCount() {
		// Example: no item list and notfound set gives 1, so itemOfDataList(0) returns the
		// placeholder string; no list and notfound unset gives 0.
		return taobaoCategory.getCategoryItemList() != null ? taobaoCategory.getCategoryItemList().size() : (notfound? 1 : 0);
	}

	@Override
	protected int totalDataCount() {
		return taobaoCategory.getCategoryResultCount();
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected Object itemOfDataList(int index) {
		// Whenever the item list is null, every index returns the same placeholder string.
		return taobaoCategory.getCategoryItemList() != null ? taobaoCategory.getCategoryItemList().get(index) : "暂无商品"; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view.findViewById(R.id.moreDataHintText) != null) {
			onItemClick(null, view, position, 0);
		}
		return view;
	}
	
	@Override
	protected View viewOfListRows(int index, View view, ViewGroup parent) {
		if (getItem(index) instanceof TaoBaoItem){		
			TaoBaoItem item = (TaoBaoItem) getItem(index);
			// The search-options block in the host activity is revealed only once a real item row
			// is drawn, and it stays visible.
			context.findViewById(R.id.taobaoSearchOptionsBlockWrapper).setVisibility(View.VISIBLE);
			return ViewHelper.createTaoBaoItemRowView(item, activity, view, parent);
		} else {
			// The placeholder is built in code as a centered text view rather than inflated from a
			// layout.
			TextView nothingFound = new TextView(context);
			nothingFound.setText("没有找到相关的商品");
			nothingFound.setTextSize(20);
			nothingFound.setGravity(Gravity.CENTER_HORIZONTAL);
			return nothingFound;
		}
	}

	@Override
	protected void onDataItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Clicks on the placeholder row do nothing; a real item is handed to the detail screen as
		// an intent extra.
		if (getItem(position) instanceof TaoBaoItem){
			TaoBaoItem item = (TaoBaoItem) getItem(position);
			Intent intent = new Intent(activity, TaoBaoItemActivity.class);
			intent.putExtra("_taobao_item", item);
			activity.startActivity(intent);
		}
	}

}
