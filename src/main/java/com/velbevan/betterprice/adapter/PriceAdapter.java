/*
 * Builds a fixed product-and-merchant detail view instead of a data-driven list. The constructor
 * adds views to the activity's linear layout: a product block with name, short description and the
 * original price (struck through, or hidden when blank). It then adds a merchant price section and
 * an about-merchant section through ViewHelper. The list part always reports one row, a titled
 * block whose inner ListView is hidden. Loading, response parsing and clicks do nothing here.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

public class PriceAdapter extends LoadableAdapter {

	private Activity context;
	private Handler handler;

	public PriceAdapter(Activity context, Handler handler,
			ProductItem chartsMerchantPrice, PriceAtDealer merchantInfo) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
		this.chartsMerchantPrice = chartsMerchantPrice;

		// The activity must already contain this layout. Views are added on each construction, so
		// building a second adapter on the same activity adds the blocks again.
		LinearLayout linearlayout = (LinearLayout) (context
				.findViewById(R.id.product_layout_common_list_linearlayout));

		View view = ViewHelper.loadViewFromResourceId(
				R.layout.price_product_info, context, null);
		TextView price_product_texttitle = (TextView) view
				.findViewById(R.id.price_product_texttitle);
		TextView price_product_title = (TextView) view
				.findViewById(R.id.price_product_title);
		TextView price_product_desc = (TextView) view
				.findViewById(R.id.price_product_desc);
		TextView price_product_price = (TextView) view
				.findViewById(R.id.price_product_price);
		price_product_texttitle.setText("商品信息");
		price_product_title.setText(chartsMerchantPrice.getName());
		price_product_desc
				.setText(chartsMerchantPrice.getShortDescription());
		// A non-blank original price is shown with strike-through text; a blank one hides the
		// price view entirely.
		if (!StringUtil.isBlank(chartsMerchantPrice
				.getOriginalPriceDisplay())) {
			price_product_price.getPaint().setStrikeThruText(true);
			price_product_price
					.setText(chartsMerchantPrice.getOriginalPriceDisplay());
		} else {
			price_product_price.setVisibility(View.GONE);
		}
		linearlayout.addView(view);
		// The price section's title is the merchant name followed by a fixed suffix.
		ViewHelper.createMerchantPriceInfoByBuy(
				context,
				new StringBuilder().append(merchantInfo.getMerchantName())
						.append(" 价格").toString(), null, merchantInfo);
		ViewHelper.createMerchantAboutMerchant(context, "关于 "
				+ merchantInfo.getMerchantName(),
				merchantInfo.getMerchantDescription());
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {

	}

	private ProductItem chartsMerchantPrice;

	@Override
	protected int alreadyDataCount() {
		// Always one row, and itemOfDataList returns null for it, so the row view does not depend
		// on any data item.
		return 1;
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
	protected void startLoading(int pageNo, Handler handler) {

	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {

		// Inflated without a parent on every call; convertView is ignored.
		View view = ViewHelper.loadViewFromResourceId(R.layout.common_listview,
				context, null);
		TextView common_final_title = (TextView) view
				.findViewById(R.id.common_final_title);
		ListView common_final_listView = (ListView) view
				.findViewById(R.id.common_final_listView);
		// Only the section title is visible, because the inner list is hidden.
		common_final_listView.setVisibility(View.GONE);
		common_final_title.setText("关于");
		return view;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

}
