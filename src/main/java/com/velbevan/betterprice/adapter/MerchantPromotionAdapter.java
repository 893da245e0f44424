/*
 * Shows one or two rows for a merchant promotion, with no network loading; startLoading and
 * fetchDataFromResponseJSON do nothing. Row 0 is a dealer price row: logo, cash-on-delivery,
 * seven-day return and free-shipping markers, and the price or a placeholder. It is filled from
 * the product item's first dealer price when a product item was given, and from the promotion
 * otherwise. Row 1 exists only when the promotion reports other prices and is a "more" title row.
 * Tapping row 1 opens ProductActivity. Tapping row 0 opens the merchant URL for group promotions,
 * or MerchantPricesActivity for any other type.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.MerchantPricesActivity;
import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.math.BigDecimal;

import org.json.JSONObject;

public class MerchantPromotionAdapter extends LoadableAdapter {
	private Activity context;
	private Handler handler;
	private MerchantPromotion commonItem;
	private ProductItem productItem;

	public MerchantPromotionAdapter(Activity context, Handler handler,
			MerchantPromotion commonItem, ProductItem productItem) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
		this.commonItem = commonItem;
		this.productItem = productItem;
	}

	@Override
	protected int alreadyDataCount() {

		// The flag must be exactly 1 to add the second "more" row; 0 or any other value gives a
		// single row. commonItem is dereferenced here, so it must be non-null when the list asks
		// for its size.
		return commonItem.getHasOtherPrices() == 1 ? 2 : 1;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {

	}

	@Override
	protected Object itemOfDataList(int position) {
		return null;
	}

	@Override
	protected int numberOfDataList() {

		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 1 can only be tapped when alreadyDataCount returned 2.
		if (position == 1) {
			Intent intent = new Intent(context, ProductActivity.class);
			// The promotion's related product id wins when a promotion is present; the product
			// item's id is used only when commonItem is null. Either way it travels under the key
			// "_product_id".
			if (commonItem != null) {
				intent.putExtra("_product_id", commonItem.getRelatedProductId());
			} else {
				intent.putExtra("_product_id", productItem.getProductId());
			}
			context.startActivity(intent);
		} else {
			// A "group" promotion opens its merchant product URL with ACTION_VIEW, so whichever
			// installed app handles that URI shows it. Other promotion types open
			// MerchantPricesActivity, with the promotion attached under "chartsitem".
			if (commonItem.getPromotionType().equals("group")) {
				Uri uri = Uri.parse(commonItem.getMerchantProductUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						MerchantPricesActivity.class);
				if (commonItem != null) {
					intent.putExtra("chartsitem", commonItem);
				}
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		// price_row is inflated fresh for every call, with parent passed for layout parameters;
		// convertView is ignored.
		View view = ViewHelper.loadViewFromResourceId(R.layout.price_row,
				context, parent);
		ImageView dealerLogoImage = (ImageView) view
				.findViewById(R.id.dealerLogoImage);
		TextView priceText = (TextView) view.findViewById(R.id.priceText);
		TextView canNotBeOrderedText = (TextView) view
				.findViewById(R.id.canNotBeOrderedText);
		View payAtDeliveryView = view.findViewById(R.id.payAtDelivery);
		View sevenDayChangeView = view.findViewById(R.id.sevenDayChange);
		View freeFeeView = view.findViewById(R.id.freeFee);

		if (position == 0) {
			// The product item takes precedence over the promotion. Since position is 0 here, the
			// first dealer price in its list is shown.
			if (productItem != null) {
				PriceAtDealer priceAtDealer = productItem
						.getPriceList().get(position);
				// The image cache key joins the merchant id, the word LogoImage and the price id;
				// for example, merchant 12 with price 5 gives "12LogoImage5".
				dealerLogoImage.setImageBitmap(ImageStore.imageStore.getImage(
						priceAtDealer.getMerchantId() + "LogoImage"
								+ priceAtDealer.getPriceId(), priceAtDealer
								.getMerchantLogoURL(), dealerLogoImage,
						context));
				// 是否支持货到付款
				if (!priceAtDealer.isSupportCOD())
					payAtDeliveryView.setVisibility(View.GONE);
				else
					payAtDeliveryView.setVisibility(View.VISIBLE);
				// 7天包退换
				if (!priceAtDealer.isSevenDaysPromise())
					sevenDayChangeView.setVisibility(View.GONE);
				else
					sevenDayChangeView.setVisibility(View.VISIBLE);
				// 是否包邮
				if (!priceAtDealer.isFreeFee())
					freeFeeView.setVisibility(View.GONE);
				else
					freeFeeView.setVisibility(View.VISIBLE);

				// compareTo is used rather than equals, so a zero with any scale, such as 0.00,
				// also counts as no price. Such a price, or a null one, shows the placeholder text
				// in hint_color.
				if (priceAtDealer.getPrice() == null
						|| priceAtDealer.getPrice().compareTo(BigDecimal.ZERO) == 0) {
					priceText.setText("暂缺");
					priceText.setTextColor(activity.getResources().getColor(
							R.color.hint_color));
				} else {
					priceText.setText(priceAtDealer.getPriceDisplay());
					priceText.setTextColor(activity.getResources().getColor(
							R.color.price_color));
				}

				// This runs after the price colour is set so that a dealer that cannot take orders
				// always ends with a hint-coloured price, even when a real price is shown.
				if (priceAtDealer.isOrderAllowed()) {
					canNotBeOrderedText.setVisibility(View.GONE);
				} else {
					canNotBeOrderedText.setVisibility(View.VISIBLE);
					priceText
							.setTextColor(activity.getResources().getColor(
									R.color.hint_color));
				}

			} else {
				// 图片
				dealerLogoImage.setImageBitmap(ImageStore.imageStore.getImage(
						commonItem.getMerchantId() + "LogoImage"
								+ commonItem.getPromotionId(), commonItem
								.getMerchantLogoUrl(), dealerLogoImage, context));
				// The promotion path has no order-allowed flag, so the cannot-order label is
				// always hidden. Its flags are ints where 1 means yes, and free shipping requires
				// a fee of exactly 0.0.
				canNotBeOrderedText.setVisibility(View.GONE);
				// 是否支持货到付款
				if (commonItem.getIsSupportCod() == 1)
					payAtDeliveryView.setVisibility(View.VISIBLE);
				else
					payAtDeliveryView.setVisibility(View.GONE);
				// 7天包退换
				if (commonItem.getIs7daysPromise() == 1)
					sevenDayChangeView.setVisibility(View.VISIBLE);
				else
					sevenDayChangeView.setVisibility(View.GONE);
				// 是否包邮
				if (commonItem.getFee() == 0.0)
					freeFeeView.setVisibility(View.VISIBLE);
				else
					freeFeeView.setVisibility(View.GONE);
				// Only the exact string "0" counts as unavailable; any other value shows the
				// promotion's price display.
				if (commonItem.getAvailable().equals("0")) {
					priceText.setText("暂缺");
					priceText.setTextColor(activity.getResources().getColor(
							R.color.hint_color));
				} else {
					priceText.setText(commonItem.getPriceDisplay());
					priceText.setTextColor(activity.getResources().getColor(
							R.color.price_color));
				}
			}
		} else {
			view.findViewById(R.id.price_relativeLayout).setVisibility(
					View.GONE);
			view.findViewById(R.id.price_framelayout)
					.setVisibility(View.GONE);
			// Row 1 returns a newly inflated common_listview with its inner list hidden, so only
			// the enlarged, recoloured title is visible.
			view = ViewHelper.loadViewFromResourceId(R.layout.common_listview,
					context, parent);
			TextView listViewTitle = (TextView) view
					.findViewById(R.id.common_final_title);
			ListView list = (ListView) view
					.findViewById(R.id.common_final_listView);
			list.setVisibility(View.GONE);
			listViewTitle.setText("查看更多...");
			listViewTitle.setTextSize(20);
			listViewTitle.setTextColor(activity.getResources().getColor(
					R.color.product_spec_color));
		}

		return view;
	}
}
