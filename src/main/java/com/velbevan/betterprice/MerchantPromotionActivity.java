/*
 * onCreate starts one MerchantRequest for the promotion id with this activity as its delegate.
 * willBeginRequest covers the screen with a loading view, and a success builds the whole page from
 * a MerchantPromotion made from the answer. A failure shows the error, and didEndRequest hides the
 * loading view in either case.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbevan.betterprice.adapter.MerchantPromotionAdapter;
import com.velbevan.betterprice.communication.MerchantRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.view.MerchantInfoView;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One promotion, started with "PromotionId": its product information (images, description), its
 * price (to the merchant's prices and buying) with a link to the product's other prices, and the
 * merchant.
 */
public class MerchantPromotionActivity extends Activity implements BetterPriceServerRequestDelegate {

	/**
	 * Set in willBeginRequest and needed by didEndRequest, so those two calls must come in that
	 * order.
	 */
	View _loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_info);
		((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("促销信息");
		// The request type is "merchant_promotion", and the only value the screen supplies is the
		// promotion id from the extra.
		MerchantRequest promotionRequest = new MerchantRequest(this, this, new Handler(), "merchant_promotion", "", "",
				getIntent().getStringExtra("PromotionId"));
		promotionRequest.doRequest();
	}

	@Override
	public void willBeginRequest() {
		_loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// Laid over the whole content at full width and height.
		addContentView(_loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		MerchantPromotion merchantPromotion = new MerchantPromotion(responseJSON);
		// The page is built top-down: product images and description, then the price list, then
		// the merchant block.
		ViewHelper.createMerchantPromotionInfo(this, merchantPromotion, "商品信息");
		ViewHelper.createProductCommomListView(this, "网店价格信息",
				new MerchantPromotionAdapter(this, new Handler(), merchantPromotion, null), 0);

		// The keys pair up by number: title_2 "促销价" labels spec_2, the price text, and so on
		// through 4, while desc holds the merchant's description.
		HashMap<String, String> merchantInfoMaps = new HashMap<String, String>();
		merchantInfoMaps.put("title_1", "商家");
		merchantInfoMaps.put("spec_1", merchantPromotion.getMerchantName());
		merchantInfoMaps.put("title_2", "促销价");
		merchantInfoMaps.put("spec_2", merchantPromotion.getPriceDisplay());
		merchantInfoMaps.put("title_3", "运费");
		merchantInfoMaps.put("spec_3", merchantPromotion.getFeeDisplay());
		merchantInfoMaps.put("title_4", "人气");
		merchantInfoMaps.put("spec_4", merchantPromotion.getPopularity());
		merchantInfoMaps.put("desc", merchantPromotion.getMerchantDesc());
		MerchantInfoView merchantInfoView = (MerchantInfoView) findViewById(R.id.MerchantInfoView);
		merchantInfoView.updateWithProductItem(merchantPromotion, merchantInfoMaps);
		// Made visible only after it has been filled.
		merchantInfoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "错误", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Hidden rather than removed, and this happens after a failure too.
		_loadingView.setVisibility(View.GONE);
	}

}
