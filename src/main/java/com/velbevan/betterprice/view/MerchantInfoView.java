/*
 * Fills a merchant detail panel from a MerchantPromotion and a string map whose keys are fixed. It
 * loads the merchant logo through ImageStore, shows or hides three dealer badges according to
 * flags on the promotion, and writes four title/spec pairs and a description taken from the map.
 * The child views must already be inflated, because updateWithProductItem looks each one up by id
 * on every call. The view can be refreshed by calling that method again.
 */
package com.velbevan.betterprice.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantPromotion;

import java.util.HashMap;

public class MerchantInfoView extends LinearLayout{
	/**
	 * Holds the promotion from the latest updateWithProductItem call.
	 */
	private MerchantPromotion commonItem;
    LinearLayout dealerAttributesView;
    /**
     * These badge views are looked up inside dealerAttributesView again on every update.
     */
    View payAtDeliveryView, sevenDayChangeView, freeFeeView;
    public MerchantInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MerchantInfoView(Context context) {
		super(context);
	}
	
	/**
	 * Both arguments must be non-null, and getContext() must be an Activity, or the cast for the
	 * logo load throws ClassCastException.
	 */
	public void updateWithProductItem(MerchantPromotion commonItem,HashMap<String, String> productInfoMaps){
		this.commonItem = commonItem;
        ImageView merchantInfoImageView = (ImageView) findViewById(R.id.MerchantInfoImage);
        TextView MerchantInfoSpecTitle_1_Text = (TextView) findViewById(R.id.MerchantInfoSpecTitle_1_Text);
        TextView MerchantInfoSpecTitle_2_Text = (TextView) findViewById(R.id.MerchantInfoSpecTitle_2_Text);
        TextView MerchantInfoSpecTitle_3_Text = (TextView) findViewById(R.id.MerchantInfoSpecTitle_3_Text);
        TextView MerchantInfoSpecTitle_4_Text = (TextView) findViewById(R.id.MerchantInfoSpecTitle_4_Text);
        TextView MerchantInfoSpec_1_Text = (TextView) findViewById(R.id.MerchantInfoSpec_1_Text);
        TextView MerchantInfoSpec_2_Text = (TextView) findViewById(R.id.MerchantInfoSpec_2_Text);
        TextView MerchantInfoSpec_3_Text = (TextView) findViewById(R.id.MerchantInfoSpec_3_Text);
        TextView MerchantInfoSpec_4_Text = (TextView) findViewById(R.id.MerchantInfoSpec_4_Text);
        TextView MerchantInfo_desc = (TextView) findViewById(R.id.MerchantInfo_desc);
        // The merchant's logo, cached under the same name as on the promotion's price row.
        merchantInfoImageView.setImageBitmap(ImageStore.imageStore.getImage(commonItem.getMerchantId() + "LogoImage"
                + commonItem.getPromotionId(), commonItem.getMerchantLogoUrl(), merchantInfoImageView, (Activity) getContext()));

		//商家属性列表
		dealerAttributesView= (LinearLayout) findViewById(R.id.dealerAttributes);
		payAtDeliveryView = dealerAttributesView.findViewById(R.id.payAtDelivery);
		sevenDayChangeView = dealerAttributesView.findViewById(R.id.sevenDayChange);
		freeFeeView =dealerAttributesView.findViewById(R.id.freeFee);
		// In a horizontal row, badges set to GONE take no space, so the visible badges close up
		// next to each other.
		dealerAttributesView.setOrientation(LinearLayout.HORIZONTAL);
		// Every badge is set to either VISIBLE or GONE on each call, so a reused view never keeps
		// a badge from an earlier promotion.
		if (commonItem.getIs7daysPromise() == 1) { // 是否支持7天包退
			sevenDayChangeView.setVisibility(View.VISIBLE);
		} else {
			sevenDayChangeView.setVisibility(View.GONE);
		}
		if (commonItem.getIsSupportCod() == 1) { // 是否支持货到付款
			payAtDeliveryView.setVisibility(View.VISIBLE);
		} else {
			payAtDeliveryView.setVisibility(View.GONE);
		}
		// This is an exact comparison, so a fee of 0.01 hides the free-shipping badge.
		if (commonItem.getFee() == 0.0) { // 是否支持包邮
			freeFeeView.setVisibility(View.VISIBLE);
		} else {
			freeFeeView.setVisibility(View.GONE);
		}

        // A missing key makes get return null, and string concatenation then shows the title as
        // "null：".
        MerchantInfoSpecTitle_1_Text.setText(productInfoMaps.get("title_1")+"：");
        MerchantInfoSpec_1_Text.setText(productInfoMaps.get("spec_1"));
        
        MerchantInfoSpecTitle_2_Text.setText(productInfoMaps.get("title_2")+"：");
        MerchantInfoSpec_2_Text.setText(productInfoMaps.get("spec_2"));
        
        MerchantInfoSpecTitle_3_Text.setText(productInfoMaps.get("title_3")+"：");
        MerchantInfoSpec_3_Text.setText(productInfoMaps.get("spec_3"));
        
        MerchantInfoSpecTitle_4_Text.setText(productInfoMaps.get("title_4")+"：");
        MerchantInfoSpec_4_Text.setText(productInfoMaps.get("spec_4"));

        // The leading tab indents the first line of the description.
        MerchantInfo_desc.setText("\t"+productInfoMaps.get("desc"));
       
	}
}
