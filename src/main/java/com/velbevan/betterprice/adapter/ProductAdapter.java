/*
 * Fetches a full product by id and builds the product screen from the response instead of serving
 * list rows itself. The constructor shows the view product_layout_common_list_listlist and
 * immediately sends a MerchantPriceByProductRequest, passing itself to it.
 * fetchDataFromResponseJSON hides that view again, parses a ProductItem and adds titled sections
 * through ViewHelper: product info, merchant prices backed by ProductPricesAdapter, and up to two
 * related-product lists backed by ProductRelatedAdapter. Its own row methods all report zero rows.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantPriceByProductRequest;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class ProductAdapter extends LoadableAdapter
{
	private Activity context;
	private Handler handler;

	private String productId;
	
	private ProductItem chartsMerchantPrice;

	public ProductAdapter(Activity context, Handler handler, String productId)
	{
		super(context, handler);
		this.context = context;
		this.handler = handler;
		this.productId = productId;

		// The activity layout must already contain this view, since it is made visible before the
		// request goes out.
		View searchAreaView = context.findViewById(R.id.product_layout_common_list_listlist);
		searchAreaView.setVisibility(View.VISIBLE);

		// Building the adapter starts the network request, so each instance fetches the product
		// once.
		MerchantPriceByProductRequest chartsPriceByProductRequest = new MerchantPriceByProductRequest(this, context, handler, this.productId, "");

		chartsPriceByProductRequest.doRequest();
	}

	@Override
	protected int alreadyDataCount() {
		// This adapter has no rows of its own, and all visible content comes from the sections
		// added in fetchDataFromResponseJSON.
		return 0;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		View searchAreaView = context.findViewById(R.id.product_layout_common_list_listlist);
        searchAreaView.setVisibility(View.GONE);

        // The whole response becomes one ProductItem, which every section created below shares.
        chartsMerchantPrice = new ProductItem(responseJSON);

        ViewHelper.createProductInfo(context, chartsMerchantPrice, "商品信息");
        
        ProductPricesAdapter chartsMorePriceAdapter = new ProductPricesAdapter(context, handler, chartsMerchantPrice, null, false);
        	
        // The sections are created in this order: info, then prices, then also-bought, then
        // also-viewed.
        ViewHelper.createProductCommomListView(context, "网店价格信息", chartsMorePriceAdapter, 0);
        
        // The inner checks also need a non-empty list, so an empty related list adds no section
        // even when this outer test passes.
        if (chartsMerchantPrice.getAlsoBuyProductList() != null || chartsMerchantPrice.getAlsoLookProductList() != null)
        {
        	if (chartsMerchantPrice.getAlsoBuyProductList() != null && chartsMerchantPrice.getAlsoBuyProductList().size() > 0)
        	{
	        	// Each related section receives its list, its has-more flag, the product id and a
	        	// type tag ("also_buy" or "also_look").
	        	ProductRelatedAdapter chartsAlsoLookBuyAdapter1 = new ProductRelatedAdapter(context, handler, chartsMerchantPrice.getAlsoBuyProductList(), chartsMerchantPrice.isHasMoreAlsoBuyProducts(), chartsMerchantPrice.getProductId(), "also_buy");
	        	ViewHelper.createProductCommomListView(context, "购买此商品的顾客还买过", chartsAlsoLookBuyAdapter1, 0);
        	}
	        if (chartsMerchantPrice.getAlsoLookProductList() != null && chartsMerchantPrice.getAlsoLookProductList().size() > 0)
	        {
	        	ProductRelatedAdapter chartsAlsoLookBuyAdapter2 = new ProductRelatedAdapter(context, handler, chartsMerchantPrice.getAlsoLookProductList(), chartsMerchantPrice.isHasMoreAlsoLookProducts(), chartsMerchantPrice.getProductId(), "also_look");
	        	ViewHelper.createProductCommomListView(context, "浏览此商品的顾客还看过", chartsAlsoLookBuyAdapter2, 0);
	        }
        }
	}

	@Override
	protected Object itemOfDataList(int position)
	{
		return null;
	}

	@Override
	protected int numberOfDataList()
	{
		return 0;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		
	}

	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent)
	{
		return null;
	}
}
