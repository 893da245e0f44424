/*
 * Shows a merchant promotion's product details and merchant sections, with a one-row list below
 * them. The constructor does the work: it inflates price_product_info into the activity's own
 * layout, fills it from the promotion, and then has ViewHelper build the merchant price and
 * "about" sections. The adapter part never loads or parses data and ignores clicks. It always
 * reports one row, built from common_listview with its inner list hidden.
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
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

public class MerchantPriceAdapter extends LoadableAdapter {
	private Activity context;
	private Handler handler;
	private MerchantPromotion merchantPromotion;

	public MerchantPriceAdapter(Activity context, Handler handler,
			MerchantPromotion merchantPromotion) {
		super(context, handler);

		this.merchantPromotion = merchantPromotion;
		this.context = context;
		this.handler = handler;

		// The constructor writes straight into the activity, so the activity's content view must
		// already contain product_layout_common_list_linearlayout when this adapter is created;
		// otherwise linearlayout is null and addView fails.
		LinearLayout linearlayout = (LinearLayout) context
				.findViewById(R.id.product_layout_common_list_linearlayout);
		View view = ViewHelper.loadViewFromResourceId(
				R.layout.price_product_info, context, null);

		TextView title = (TextView) view
				.findViewById(R.id.price_product_texttitle);
		TextView productTitle = (TextView) view
				.findViewById(R.id.price_product_title);
		TextView desc = (TextView) view
				.findViewById(R.id.price_product_desc);
		TextView price = (TextView) view
				.findViewById(R.id.price_product_price);
		
		title.setText("商品信息");

		productTitle.setText(merchantPromotion.getProductName());
		desc.setText(merchantPromotion.getShortDescription());
		
		// A blank original price hides the price view with GONE, so it takes no space, instead of
		// showing an empty struck-through line.
		if (!StringUtil.isBlank(merchantPromotion.getOriginalPriceDisplay())) {
			// 如果原价不为空，给该TextView加上横线
			price.getPaint().setStrikeThruText(true);
			price.setText(merchantPromotion.getOriginalPriceDisplay());
		} else {
			price.setVisibility(View.GONE);
		}
		
		linearlayout.addView(view);

		// 加载其他信息
		ViewHelper.createMerchantPriceInfoByBuy(context, merchantPromotion
				.getMerchantName()
				+ " 价格", merchantPromotion, null);
		// The merchant name appears in both section titles; a null name is concatenated as the
		// text "null".
		ViewHelper.createMerchantAboutMerchant(context, "关于 "
				+ merchantPromotion.getMerchantName(), merchantPromotion
				.getMerchantDesc());
	}

	
	@Override
	protected int alreadyDataCount() {
		// The row count is fixed at one whatever the promotion holds, and numberOfDataList returns
		// the same value, so viewOfListRows is asked only for position 0.
		return 1;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
			
	}

	@Override
	protected Object itemOfDataList(int position) {
		// There is no backing data list, so every item lookup yields null.
		return null;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {

	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is never reused; hiding the inner
		// ListView leaves only the title line visible.
		View listView = ViewHelper.loadViewFromResourceId(
				R.layout.common_listview, context, null);
		TextView listViewTitle = (TextView) listView
				.findViewById(R.id.common_final_title);
		ListView list = (ListView) listView
				.findViewById(R.id.common_final_listView);
		list.setVisibility(View.GONE);
		listViewTitle.setText("guanyu");
		
		return listView;
	}

}
