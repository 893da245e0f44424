/*
 * Lists the products of one group in pages, turning each product_list entry into a ProductItem
 * appended to an in-memory list. totalDataCount reports the group's total while alreadyDataCount
 * reports what has loaded so far, and getView triggers the inherited item click as soon as the
 * more-data hint row is drawn. Tapping a product opens its detail screen by product id.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.model.ProductGroup;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductByGroupAdapter extends LoadableAdapter {

	private ProductGroup productGroup;
	/**
	 * Only ever appended to, so items from successive responses accumulate in server order.
	 */
	private List<ProductItem> data;
	private String searchKeyword;
	
	public SearchProductByGroupAdapter(String searchKeyword, ProductGroup productGroup, Activity parent, Handler handler) {
		super(parent, handler);
		this.searchKeyword = searchKeyword;
		this.productGroup = productGroup;
		this.data = new ArrayList<ProductItem>();
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Treating the hint row as clicked when it is drawn runs the superclass's handling of that
		// row without any tap.
		if (view.findViewById(R.id.moreDataHintText) != null) {
			onItemClick(null, view, position, 0);
		}
		return view;
	} 
	
	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// The category name from each response is written into the hosting activity's separator
		// title, so the activity layout must contain that view.
		TextView title = (TextView) activity.findViewById(R.id.list_separator_title);
		title.setText(responseJSON.optString("category_name"));
		JSONArray productsData = responseJSON.optJSONArray("product_list");
		for (int i = 0; productsData != null && i < productsData.length(); i++) {
			JSONObject productData = productsData.optJSONObject(i);
			ProductItem productItem = new ProductItem(productData);
			data.add(productItem);
		}
	}
	
	@Override
	protected int alreadyDataCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	protected int totalDataCount() {
		// Comes from the group passed in, not from the response, so it stays fixed while pages
		// load.
		return productGroup.getTotalCount();
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
	
	@Override
	protected Object itemOfDataList(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	protected View viewOfListRows(int index, View view, ViewGroup parent) {
		ProductItem item = (ProductItem) getItem(index);
		return ViewHelper.createProductRowView(item, activity, view, parent);
	}
	
	@Override
	protected void onDataItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ProductItem item = (ProductItem) getItem(position);
		Intent intent = new Intent(activity, ProductActivity.class);
		intent.putExtra("_product_id", item.getProductId());
		activity.startActivity(intent);
	}
	
}
