/*
 * Shows the merchant prices for the MerchantPromotion passed in under the "chartsitem" extra,
 * filled by a MerchantPriceAdapter. The one options item sends a share request for that
 * promotion's price id, with this activity as the request delegate. willBeginRequest lays a
 * full-screen loading view over the content, didEndRequest hides it, and a successful reply shows
 * a toast.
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

import com.velbevan.betterprice.adapter.MerchantPriceAdapter;
import com.velbevan.betterprice.communication.ShareProductInfoRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.MerchantPromotion;

import org.json.JSONObject;

public class MerchantPricesActivity extends Activity implements
		BetterPriceServerRequestDelegate {

	private ListView list;
	private MerchantPromotion merchantInfo;
	View _loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout_common_list);
		list = (ListView) this
				.findViewById(R.id.product_layout_common_list_listlist);
		
		// The launching Intent must carry extras holding a MerchantPromotion under "chartsitem";
		// the adapter and sharePrice both read it.
		merchantInfo = (MerchantPromotion) this.getIntent().getExtras()
				.get("chartsitem");

		MerchantPriceAdapter chartsBuyProductAdapter = new MerchantPriceAdapter(MerchantPricesActivity.this, new Handler(),merchantInfo);
		list.setAdapter(chartsBuyProductAdapter);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "Email商品(透过电脑购买)")
				.setIcon(android.R.drawable.ic_dialog_email);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			sharePrice();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void sharePrice() {
		// Sends the price id taken from the promotion received in onCreate.
		ShareProductInfoRequest shareProductInfoRequest = new ShareProductInfoRequest(
				MerchantPricesActivity.this, this, new Handler(), "",
				merchantInfo.getMerchantPriceId(), true);
		shareProductInfoRequest.doRequest();
	}
	
	@Override
	public void didEndRequest() {	
		_loadingView.setVisibility(View.GONE);
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		
	}

	@Override
	public void willBeginRequest() {
		// A new overlay is inflated on each request and added over the whole content area.
		// didEndRequest hides the one made most recently.
		_loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		_loadingView.setVisibility(View.VISIBLE);
		addContentView(_loadingView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void didSuccessFinishRequest(JSONObject responseJSON) {
		Toast.makeText(this, "分享成功。", Toast.LENGTH_LONG).show();
	}

}
