/*
 * Shows one product's details, fetched from the server by product id. onCreate starts a merchant
 * price request with this activity as its delegate. willBeginRequest lays a loading view over the
 * screen and didEndRequest hides it. didSuccessFinishRequest either shows a toast for a share
 * reply or builds the product info, shop price list and related product lists from the response.
 * The options menu offers adding a favorite, a share info request that reports back through the
 * same callbacks, and a share dialog that opens ShareActivity with the loaded ProductItem.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.velbevan.betterprice.adapter.AddFavoriteAdapter;
import com.velbevan.betterprice.adapter.ProductPricesAdapter;
import com.velbevan.betterprice.adapter.ProductRelatedAdapter;
import com.velbevan.betterprice.communication.MerchantPriceByProductRequest;
import com.velbevan.betterprice.communication.ShareProductInfoRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class ProductActivity extends Activity implements BetterPriceServerRequestDelegate {
	/**
	 * Stays the empty string when the intent carries no "_product_id" extra, and that empty id is
	 * then sent in the request.
	 */
	private String _product_id = "";
	/**
	 * Holds the most recently inflated loading overlay; it is assigned in willBeginRequest and
	 * hidden in didEndRequest.
	 */
	View _loadingView = null;
	/**
	 * Stays null until the first product response is parsed, so the share dialog passes whatever
	 * value is present when an entry is picked.
	 */
	private  ProductItem chartsMerchantPrice;
	private ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout_common_list);
		Intent intent = getIntent();
		// getExtras() must be non-null, so the launching intent needs at least one extra, even
		// when "_product_id" is absent.
		if (intent.getExtras().get("_product_id") != null) {
			_product_id = (String) intent.getExtras().get("_product_id");
		}
		// The list is shown while the request runs and hidden again in didSuccessFinishRequest
		// once product data arrives.
		findViewById(R.id.product_layout_common_list_listlist).setVisibility(
				View.VISIBLE);
		// This activity acts as both the context and the delegate. The Handler is created on the
		// thread running onCreate.
		MerchantPriceByProductRequest chartsPriceByProductRequest = new MerchantPriceByProductRequest(
				this, this, new Handler(), _product_id,
				"");

		chartsPriceByProductRequest.doRequest();
		TopMenuView topMenuView=(TopMenuView)this.findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("商品信息");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The ids passed here (2, 4 and 5) are the values the switch in onOptionsItemSelected
		// matches on.
		menu.add(0, 2, 2, "收藏").setIcon(R.drawable.favorite_menu);
		menu.add(0, 4, 4, "透过电脑购买").setIcon(R.drawable.mailbuy);
		menu.add(0, 5, 5, "分享").setIcon(android.R.drawable.ic_menu_revert);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Toast.makeText(ProductActivity.this, "onclick email购买",
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// Constructing the adapter is the whole action here; the instance is not kept.
			new AddFavoriteAdapter(ProductActivity.this,new Handler(),_product_id,"product");
			break;
		case 3:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("_backHome", "true");
			startActivity(intent);
			break;
		case 4:
			// Item 4 sends a share info request, and its reply comes back through
			// didSuccessFinishRequest.
			shareProduct();

			break;
		case 5:
			// Single-choice dialog with entry 0 preselected; tapping any entry immediately starts
			// ShareActivity and dismisses the dialog.
			new AlertDialog.Builder(ProductActivity.this).setTitle(
					"选择分享的方式").setSingleChoiceItems(
					new String[] { "开心网", "新浪微博", "腾讯微博", "人人网" }, 0,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent sharemainIntent = new Intent(ProductActivity.this,
									ShareActivity.class);
							// ProductItem is put as an extra, so it must be Serializable or
							// Parcelable for this putExtra call to compile.
							sharemainIntent.putExtra("product",chartsMerchantPrice);

							// The dialog index selects the "type" code: 0 kaixin, 1 sina, 2
							// tencent, 3 renren. Each branch starts the same intent.
							switch (which) {
							case 0:
								sharemainIntent.putExtra("type","kaixin");
								
								startActivity(sharemainIntent);
								break;
							case 1:
								sharemainIntent.putExtra("type","sina");
								startActivity(sharemainIntent);
								break;
							case 2:
								sharemainIntent.putExtra("type","tencent");
								startActivity(sharemainIntent);
								break;
							case 3:
								sharemainIntent.putExtra("type","renren");
								startActivity(sharemainIntent);
								break;
							}
							dialog.dismiss();
						}
					}).create().show();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	public void shareProduct() {
		ShareProductInfoRequest shareProductInfoRequest = new ShareProductInfoRequest(
				this, this, new Handler(), _product_id,"",false);
		shareProductInfoRequest.doRequest();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void didEndRequest() {
		// Relies on willBeginRequest having run first; otherwise _loadingView is still null.
		_loadingView.setVisibility(View.GONE);

	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {

	}

	@Override
	public void willBeginRequest() {
		// A new overlay is inflated and added at full size on every request. Old overlays are only
		// hidden, never removed.
		_loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		_loadingView.setVisibility(View.VISIBLE);
		addContentView(_loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// Replies to both the price request and the share request arrive here. A "successed" key
		// marks a share reply, so nothing is rebuilt.
		if(responseJSON.has("successed")){
			Toast.makeText(this, "分享成功。", Toast.LENGTH_LONG).show();
		}else{
			
		
		findViewById(R.id.product_layout_common_list_listlist)
				.setVisibility(View.GONE);
		// The whole response is parsed into a ProductItem, which is kept for the share dialog.
		chartsMerchantPrice = new ProductItem(responseJSON);
		// 创建商品信息
		ViewHelper.createProductInfo(this, chartsMerchantPrice, "商品信息");
		// 创建商品其他价格信息
		ProductPricesAdapter chartsMorePriceAdapter = new ProductPricesAdapter(
				this, new Handler(), chartsMerchantPrice, null, false);
		ViewHelper.createProductCommomListView(this, "网店价格信息",
				chartsMorePriceAdapter, 0);
		// Returns only when both lists are null. A list that is present but empty is filtered out
		// by the size checks below. For example, an empty also-buy list with three also-look items
		// builds only the also-look section.
		if (chartsMerchantPrice.getAlsoBuyProductList() == null
				&& chartsMerchantPrice.getAlsoLookProductList() == null)
			return;
		if (chartsMerchantPrice.getAlsoBuyProductList() != null
				&& chartsMerchantPrice.getAlsoBuyProductList().size() > 0) {
			// The adapter receives the list, the has-more flag, the product id and the "also_buy"
			// tag.
			ProductRelatedAdapter chartsAlsoLookBuyAdapter = new ProductRelatedAdapter(
					this, new Handler(), chartsMerchantPrice
							.getAlsoBuyProductList(),
					chartsMerchantPrice.isHasMoreAlsoBuyProducts(),
					chartsMerchantPrice.getProductId(),
					"also_buy");
			ViewHelper.createProductCommomListView(this, "购买此商品的顾客还买过",
					chartsAlsoLookBuyAdapter, 0);
		}
		if (chartsMerchantPrice.getAlsoLookProductList() != null
				&& chartsMerchantPrice.getAlsoLookProductList().size() > 0) {
			// Same construction as above, but with the also-look list, its has-more flag and the
			// "also_look" tag.
			ProductRelatedAdapter chartsAlsoLookBuyAdapter = new ProductRelatedAdapter(
					this, new Handler(), chartsMerchantPrice
							.getAlsoLookProductList(),
					chartsMerchantPrice.isHasMoreAlsoLookProducts(),
					chartsMerchantPrice.getProductId(),
					"also_look");
			ViewHelper.createProductCommomListView(this, "浏览此商品的顾客还看过",
					chartsAlsoLookBuyAdapter, 0);
		}
	   }
	}
}
