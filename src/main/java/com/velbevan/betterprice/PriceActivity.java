/*
 * Shows a product's prices through PriceAdapter, built from the "chartsMerchantPrice" and
 * "MerchantInfo" extras; either may be absent and stay null. An options menu item emails the
 * product by sending a ShareProductInfoRequest with this activity as its delegate. The delegate
 * callbacks put a loading overlay over the screen when the request starts, hide it when it ends
 * and show a toast on success.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.velbevan.betterprice.adapter.PriceAdapter;
import com.velbevan.betterprice.communication.ShareProductInfoRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProductItem;

import org.json.JSONObject;

public class PriceActivity extends Activity implements BetterPriceServerRequestDelegate{
	private ListView list;
	private ProductItem chartsMerchantPrice = null;
	private PriceAtDealer priceAtDealer = null;

	View _loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout_common_list);

		list = (ListView) findViewById(R.id.product_layout_common_list_listlist);

		// Requires the intent to have extras, and each value is only taken when present.
		if (getIntent().getExtras().get("chartsMerchantPrice") != null) {
			chartsMerchantPrice = (ProductItem) getIntent().getExtras().get("chartsMerchantPrice");
		}
		
		if (getIntent().getExtras().get("MerchantInfo") != null) {
			priceAtDealer = (PriceAtDealer) getIntent().getExtras().get("MerchantInfo");
		}
		
		PriceAdapter chartsBuyProductAdapter = new PriceAdapter(PriceActivity.this, 
				new Handler(), chartsMerchantPrice, priceAtDealer);

		list.setAdapter(chartsBuyProductAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is what onOptionsItemSelected matches to start sharing.
		menu.add(0, 1, 1, "Email商品(透过电脑购买)").setIcon(
				android.R.drawable.ic_dialog_email);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			sharePrice();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void sharePrice() {
		// Passes the price id from the MerchantInfo extra, with an empty string and false as the
		// other arguments.
		ShareProductInfoRequest shareProductInfoRequest = new ShareProductInfoRequest(PriceActivity.this, PriceActivity.this, new Handler(), "", priceAtDealer.getPriceId(), false);
		shareProductInfoRequest.doRequest();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void didEndRequest() {
		// Hides the overlay created by the latest willBeginRequest call.
		_loadingView.setVisibility(View.GONE);
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
	}

	@Override
	public void willBeginRequest() {
		// A new full-screen overlay is added each time a request starts. Earlier ones remain in
		// the view tree, and only the newest is tracked.
		_loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		_loadingView.setVisibility(View.VISIBLE);
		addContentView(_loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		Toast.makeText(PriceActivity.this, "分享成功。", Toast.LENGTH_LONG).show();
	}
}
