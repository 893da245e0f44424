/*
 * Lists products related to a product, fed either by a list given at construction or by paged
 * ProductRelatedRequest calls. When a list is given, rows are that list plus a trailing "show
 * more" row if hasmore is set, and startLoading makes no request. Tapping a product opens
 * ProductActivity, and tapping the trailing row opens ProductRelatedActivity. When the list is
 * null, startLoading requests the given page for the related id and type.
 * fetchDataFromResponseJSON then appends each returned product to related_products and records the
 * server's total, and rows show each product's image, name, short description and original price.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.ProductRelatedActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.ProductRelatedRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRelatedAdapter extends LoadableAdapter {
    private Activity context;
    private boolean hasmore;
    private String product_id;
    private String product_name;
    private  String related_product_id;
    private String related_type;
    private int total_related_products_count;
    private List<ProductItem> product_list;
    private List<ProductItem> related_products;
	/**
	 * _hasmore is kept only when a list is given; with a null list, product_list stays null and
	 * hasmore false, which switches every method to fetched mode.
	 */
	public ProductRelatedAdapter(Activity _context,Handler handler,List<ProductItem> _product_list,boolean _hasmore,String _related_product_id,String _related_type) {
		super(_context, handler);
		context=_context;
		related_product_id=_related_product_id;
		related_type=_related_type;
		if(_product_list!=null){
			product_list=_product_list;
			hasmore=_hasmore;
		}
		// Starts empty so fetched mode reports a count of 0 before any response.
		related_products=new ArrayList<ProductItem>();
		
	}

	@Override
	protected int alreadyDataCount() {
		// Example: two given products with hasmore true give 3 rows; in fetched mode the count is
		// the number of products appended so far.
		if(product_list!=null){
			return product_list.size()+(hasmore?1:0);
		}else if(related_products!=null){
			return related_products.size();
		}
		return 0;
	}

	
	@Override
	protected int totalDataCount() {
		// Zero until a response sets it; startLoading makes no request in given-list mode, so
		// nothing in this class sets it there.
		return total_related_products_count;
	}


	@Override
	protected void startLoading(int pageNo, Handler handler) {
		// Only fetched mode makes a request, and the caller's page number is passed to it
		// unchanged.
		if(product_list==null){
			ProductRelatedRequest chartsAlsoLookBuyRequest = new ProductRelatedRequest(this, context, handler, related_product_id, related_type);
			chartsAlsoLookBuyRequest.setPageNo(pageNo);
			chartsAlsoLookBuyRequest.doRequest();
		}
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		
		// The opt getters fall back to defaults for missing keys instead of throwing, so a sparse
		// response does not abort parsing.
		total_related_products_count=responseJSON.optInt("total_related_products_count");
		product_id=responseJSON.optString("product_id");
		product_name=responseJSON.optString("product_name");
		JSONArray product_data=responseJSON.optJSONArray("related_products");

		// Each page appends to related_products, so the count grows across pages; a missing
		// related_products array adds nothing.
		for(int i=0;product_data!=null&&i<product_data.length();i++){
			JSONObject obj=product_data.optJSONObject(i);
			ProductItem chartsMerchantPrice=new ProductItem(obj);
			related_products.add(chartsMerchantPrice);
		}

	}

	@Override
	protected Object itemOfDataList(int position) {
		// Always null; rows and clicks index product_list or related_products directly instead.
		return null;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(product_list!=null){
			// Positions below the list size are product rows, and the one after them renders "show
			// more".
			if(position<product_list.size()){
				view=ViewHelper.loadViewFromResourceId(R.layout.merchant_top_list_row, context, parent);
				view=ViewHelper.createProductRowView(product_list.get(position), context, view, parent);
			}else{
				view=ViewHelper.loadViewFromResourceId(R.layout.common_listview, context, parent);
				TextView title=(TextView) view.findViewById(R.id.common_final_title);
				ListView listview=(ListView)view.findViewById(R.id.common_final_listView);
				listview.setVisibility(View.GONE);
				title.setText("查看更多...");
				title.setTextSize(20);
				title.setTextColor(context.getResources().getColor(R.color.product_spec_color));
			}
		}else{
			
			// convertView is not reused; each fetched-mode row is a fresh merchant_top_list_row
			// filled by hand, with the image looked up by product id and small image URL.
			view=ViewHelper.loadViewFromResourceId(R.layout.merchant_top_list_row, context, parent);
			ImageView ChartsCommonItem_pic=(ImageView)view.findViewById(R.id.merchant_top_list_CommonItem_pic);
			TextView ChartsCommonItemText1=(TextView)view.findViewById(R.id.merchant_top_list_CommonItemText1);
			TextView ChartsCommonItemText2=(TextView)view.findViewById(R.id.merchant_top_list_CommonItemText2);
			TextView ChartsCommonItemText3=(TextView)view.findViewById(R.id.merchant_top_list_CommonItemText3);
			
			Bitmap bitmap_images=ImageStore.imageStore.getImage(related_products.get(position).getProductId(), related_products.get(position).getSmallImageURL(),ChartsCommonItem_pic, context);
			ChartsCommonItem_pic.setImageBitmap(bitmap_images);
			ChartsCommonItemText1.setText(related_products.get(position).getName());
			ChartsCommonItemText2.setText(related_products.get(position).getShortDescription());
			ChartsCommonItemText3.setText(related_products.get(position).getOriginalPriceDisplay());
		}
		return view;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if(product_list!=null){
			// The row after the products is the "show more" row. It opens ProductRelatedActivity
			// with the same related id and type to list the full set.
			if(position==product_list.size()){
				Intent intent = new Intent(context,ProductRelatedActivity.class);
				intent.putExtra("_related_type", related_type);
				intent.putExtra("_product_id", related_product_id);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context,ProductActivity.class);
				intent.putExtra("_product_id", product_list.get(position).getProductId());
				context.startActivity(intent);
			}
		}else{
			// Fetched-mode rows have no trailing row, so every position maps to a fetched product.
			Intent intent = new Intent(context,ProductActivity.class);
			intent.putExtra("_product_id", related_products.get(position).getProductId());
			context.startActivity(intent);
		}
	}
	

}
