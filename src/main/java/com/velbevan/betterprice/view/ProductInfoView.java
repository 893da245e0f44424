/*
 * Fills a product header from a MerchantPromotion: the name, the first large image, the short
 * description and a price line. Every call hides all the evaluation widgets. The promotion block,
 * made up of the merchant title, the sale price and the promotion text, is filled and shown only
 * when the promotion content is non-empty. The click handler declared here has no effect.
 */
package com.velbevan.betterprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductItem;

public class ProductInfoView extends LinearLayout implements View.OnClickListener {
	private ProductItem productItem;

	public ProductInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductInfoView(Context context) {
		super(context);
	}

	/**
	 * getBigImageUrls() must contain at least one URL, and getPromotionContent() and
	 * getOriginalPriceDisplay() must be non-null, or the get(0) or equals calls throw.
	 */
	public void updateWithProductItem(final MerchantPromotion commonItem) {
		TextView productTitleTextView = ((TextView) findViewById(R.id.productTitleText));
		RatingBar productEvaluationRating = ((RatingBar) findViewById(R.id.productEvaluationRating));
		TextView noUserEvaluationTextView = ((TextView) findViewById(R.id.noUserEvaluationText));
		TextView productUserScoreTextView = ((TextView) findViewById(R.id.productUserScoreText));
		TextView productEvaluationPrefixTitleTextView = ((TextView) findViewById(R.id.productEvaluationPrefixTitleText));
		TextView productEvaluationTextView = ((TextView) findViewById(R.id.productEvaluationText));
		TextView productEvaluationSurfixTitleTextView = ((TextView) findViewById(R.id.productEvaluationSurfixTitleText));
		ImageView productImageView = ((ImageView) findViewById(R.id.productImage));

		TextView productSpecTitle_2_TextView = ((TextView) findViewById(R.id.productSpecTitle_2_Text));
		TextView productSpecTitle_3_TextView = ((TextView) findViewById(R.id.productSpecTitle_3_Text));
		TextView productSpec_1_TextView = ((TextView) findViewById(R.id.productSpec_1_Text));
		TextView productSpec_2_TextView = ((TextView) findViewById(R.id.productSpec_2_Text));
		TextView productSpec_3_TextView = ((TextView) findViewById(R.id.productSpec_3_Text));
		TextView productOriginalPriceTextView = ((TextView) findViewById(R.id.productOriginalPriceText));

		productTitleTextView.setText(commonItem.getProductName());
		// The image is cached under the promotion id alone, and no Activity is passed to
		// ImageStore.
		productImageView.setImageBitmap(ImageStore.imageStore.getImage(commonItem.getPromotionId(),
				commonItem.getBigImageUrls().get(0),productImageView,null));
		// These six views are hidden whatever the promotion holds, so ratings never show in this
		// panel.
		productEvaluationRating.setVisibility(View.GONE);
		noUserEvaluationTextView.setVisibility(View.GONE);
		productUserScoreTextView.setVisibility(View.GONE);
		productEvaluationPrefixTitleTextView.setVisibility(View.GONE);
		productEvaluationTextView.setVisibility(View.GONE);
		productEvaluationSurfixTitleTextView.setVisibility(View.GONE);

		// When the content is empty nothing here changes the three promotion views, so their text
		// and visibility stay as the layout or an earlier call left them.
		if (!commonItem.getPromotionContent().equals("")) {
			productSpecTitle_2_TextView
					.setText(commonItem.getMerchantName() + "优惠活动：");
			productSpec_2_TextView.setText("抢购价：" + commonItem.getPriceDisplay());
			productSpecTitle_3_TextView.setText(commonItem.getPromotionContent());
			productSpecTitle_2_TextView.setVisibility(View.VISIBLE);
			productSpecTitle_3_TextView.setVisibility(View.VISIBLE);
			productSpec_2_TextView.setVisibility(View.VISIBLE);
		}
		productSpec_1_TextView.setText(commonItem.getShortDescription());
		// 有原价则显示原价，没有则显示当前价格
		productOriginalPriceTextView.setText(commonItem
				.getOriginalPriceDisplay().equals("") ? commonItem
				.getPriceDisplay() : commonItem.getOriginalPriceDisplay());
	}

	@Override
	public void onClick(View view) {
	}

}
