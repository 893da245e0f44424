/*
 * Lists the products of one group for a search keyword, loading them page by page with
 * SearchProductByGroupRequest. Each response sets the top menu's centre title to category_name,
 * stores total_count and appends the parsed products to data. Rows are built by
 * ViewHelper.createProductRowView, a tap opens ProductActivity for that product, and showing the
 * more-data row triggers the next page through onItemClick.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.SearchProductByGroupRequest;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListOfGroupAdapter extends LoadableAdapter
{
	private Activity context;

	private List<ProductItem> data;
	
	private String searchKeyword;
	private String groupId;
	private int count;

	public ProductListOfGroupAdapter(String searchKeyword, String groupId, Activity context, Handler handler)
	{
		super(context, handler);
		this.searchKeyword = searchKeyword;
		this.groupId = groupId;
		this.context = context;

		data = new ArrayList<ProductItem>();
	}
	
	protected int totalDataCount() {
		// This is the total from the latest response, and it is 0 before any response arrives.
		return count;
	}

	protected int alreadyDataCount()
	{
		return data != null ? data.size() : 0;
	}

	protected void fetchDataFromResponseJSON(JSONObject responseJSON)
	{
		TopMenuView topMenuView = (TopMenuView)context.findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText(responseJSON.optString("category_name"));
		
		// optInt gives 0 when total_count is missing, and every response overwrites the value
		// instead of adding to it.
		count = responseJSON.optInt("total_count");
		JSONArray productsData = responseJSON.optJSONArray("product_list");
		
		// A missing product_list adds no products, but the title and count above are still
		// updated.
		for(int i = 0; productsData != null && i < productsData.length(); i++)
		{
			JSONObject productData = productsData.optJSONObject(i);
			ProductItem productItem = new ProductItem(productData);
			data.add(productItem);
		}
	}

	protected Object itemOfDataList(int position)
	{
		// There is no header row, so the position indexes data directly, unlike in the comments
		// adapter.
		return data != null ? data.get(position) : null;
	}

	protected int numberOfDataList()
	{
		return alreadyDataCount();
	}

	protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ProductItem productItem = (ProductItem) this.getItem(position);
		
		Intent intent = new Intent(this.activity, ProductActivity.class);
		// The product is passed under "_product_id", which is the key that ProductActivity is
		// started with here.
		intent.putExtra("_product_id", productItem.getProductId());
		this.activity.startActivity(intent);
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		
		// Showing the "more data" row triggers loading of the next page
		if ( view.findViewById(R.id.moreDataHintText) != null)
			onItemClick(null, view, position, 0);
		
		return view;
	}

	protected void startLoading(int pageNo, Handler handler)
	{
		// The request is built with the keyword and group id first, then the adapter, the activity
		// and the handler.
		SearchProductByGroupRequest searchProductByGroupRequest = new SearchProductByGroupRequest(searchKeyword, groupId, this, this.context, handler);
		searchProductByGroupRequest.setPageNo(pageNo);
		searchProductByGroupRequest.doRequest();
	}

	protected View viewOfListRows(int position, View convertView, ViewGroup parent)
	{
		ProductItem productItem = (ProductItem) this.getItem(position);
		
		System.gc();
		
		// Unlike the info adapter, convertView is passed on to the shared row builder.
		return ViewHelper.createProductRowView(productItem, this.context, convertView, parent);
	}

}
