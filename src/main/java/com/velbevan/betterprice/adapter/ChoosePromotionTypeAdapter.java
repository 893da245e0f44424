/*
 * Lists promotion types. startLoading sends a merchant_top_list MerchantRequest for the requested
 * page, and the reply becomes a MerchantTopList. That list's available promotion types give both
 * the row count and the data for each row view. Tapping a row opens MerchantTopListActivity with
 * that type's id.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.MerchantTopListActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantRequest;
import com.velbevan.betterprice.model.MerchantTopList;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class ChoosePromotionTypeAdapter extends LoadableAdapter {
	// 上下文
	private Activity context;

	// 分类信息
	private MerchantTopList commonGroup;

	public ChoosePromotionTypeAdapter(Activity context, Handler handler,
			MerchantTopList commonGroup) {
		super(context, handler);
		this.context = context;
	}

	@Override
	protected int alreadyDataCount() {
		// Before the first reply commonGroup is null, which gives zero rows.
		return commonGroup == null ? 0 : commonGroup
				.getAvailablePromotionTypes().size();
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Each reply replaces the whole group rather than adding to it, so rows always show only
		// the latest page.
		commonGroup = new MerchantTopList(responseJSON);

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
		Intent intent = new Intent(context, MerchantTopListActivity.class);
		// position indexes the same list that alreadyDataCount sizes, so rows and taps line up.
		intent.putExtra("promotion_type_id", commonGroup
				.getAvailablePromotionTypes().get(position).getTypeId());
		context.startActivity(intent);
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		MerchantRequest chartsRequest = new MerchantRequest(this, activity,
				handler, "merchant_top_list", "", "", "");
		chartsRequest.setPageNo(pageNo);
		chartsRequest.doRequest();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		View view = ViewHelper.loadViewFromResourceId(
				R.layout.merchant_promotion_type_list_row, context, parent);
		view = ViewHelper.createMerchantPromotionTypeRowView(commonGroup,
				position, context, view, parent);
		return view;
	}

}
