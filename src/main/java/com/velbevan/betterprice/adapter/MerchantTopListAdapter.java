/*
 * Pages through a merchant promotion top list filtered by category and promotion type. Each page
 * comes from a MerchantRequest. Every response appends its MerchantPromotion items to one shared
 * list. A single String separator is inserted before the first deadline or group promotion whose
 * deadline has passed. Row building, click enabling and item lookup all branch on whether an entry
 * is a promotion or a separator. When a row containing the more-data hint is rendered, getView
 * starts the next page itself. When firstRequest is false, the adapter uses its own indicator row
 * as the loading view and hides it after each response.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.MerchantPromotionActivity;
import com.velbevan.betterprice.MerchantTopListActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantRequest;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantTopListAdapter extends LoadableAdapter {

	/**
	 * Holds MerchantPromotion rows mixed with at most one String separator row; it stays null
	 * until the first response arrives.
	 */
	List<Object> merchantTopList;

	private Activity context;
	private String category_id = "";
	private String promotion_type_id = "";

	String title;
	View loadingView;
	/**
	 * The server's total promotion count from the latest response, returned by totalDataCount.
	 */
	int totalPromotionCount;
	int selectButtonIndex = 0;
	int requestTime = 0;
	int pageNo = 1;
	boolean firstRequest = true;
	/**
	 * Set once the expired separator has been inserted. It stays true across later pages, so at
	 * most one separator is ever added, and alreadyDataCount subtracts one for it.
	 */
	boolean isTimeOverTag = false;

	public MerchantTopListAdapter(Activity context, Handler handler,
			String category_id, String promotion_type_id, boolean firstRequest) {
		super(context, handler);

		this.context = context;
		this.category_id = category_id;
		this.promotion_type_id = promotion_type_id;
		this.firstRequest = firstRequest;
	}

	@Override
	protected int totalDataCount() {
		return totalPromotionCount;
	}

	@Override
	protected int alreadyDataCount() {
		// Before the first response the list is null and counts as empty.
		// The separator row is not a promotion, so it is not counted against the server's total.
		return merchantTopList == null ? 0 : merchantTopList.size() - (isTimeOverTag ? 1 : 0);
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		if (merchantTopList == null) {
			merchantTopList = new ArrayList<Object>();
		}

		// Each page's response overwrites the title and total, so the latest values apply to every
		// row.
		title = responseJSON.optString("title");
		totalPromotionCount = responseJSON.optInt("total_promotion_count");

		JSONArray merchant_promotions_array = responseJSON
				.optJSONArray("merchant_promotions");

		for (int i = 0; merchant_promotions_array != null
				&& i < merchant_promotions_array.length(); i++) {
			MerchantPromotion item = new MerchantPromotion(
					merchant_promotions_array.optJSONObject(i));
			if (item.getPromotionType().equals("deadline")
					|| item.getPromotionType().equals("group")) {
				// The deadline string is read as seconds, possibly fractional, and converted to
				// milliseconds; for example, "2.5" becomes 2500. A null or non-numeric deadline
				// makes parsing throw.
				long endTime = (long) (Double.parseDouble(item
						.getPromotionDeadline()) * 1000.0D);
				long currentTime = System.currentTimeMillis();
				// 第一个过期的促销前插入一次分隔标题
				if (endTime < currentTime && !isTimeOverTag) {
					merchantTopList.add("已过期");
					isTimeOverTag = true;
				}
			}
			merchantTopList.add(item);
		}
		// The indicator row is created only in getLoadingView when firstRequest is false, so
		// hiding it here relies on getLoadingView having run before this response.
		if (firstRequest == false)
			loadingView.setVisibility(View.GONE);
	}

	@Override
	protected Object itemOfDataList(int position) {
		return merchantTopList != null ? merchantTopList.get(position) : null;
	}

	@Override
	protected int numberOfDataList() {
		return merchantTopList == null ? 0 : merchantTopList.size();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(context, MerchantPromotionActivity.class);
		// The position indexes merchantTopList directly, separator included; the cast holds only
		// for promotion rows, which are the only rows isEnabled allows.
		intent.putExtra("PromotionId", ((MerchantPromotion) merchantTopList
				.get(position)).getPromotionId());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MerchantTopListActivity.threadRun = false;
		context.startActivity(intent);
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		// The adapter passes itself to the request together with the page number, so the response
		// can be handed back to fetchDataFromResponseJSON.
		MerchantRequest chartsRequest = new MerchantRequest(this, activity,
				handler, "merchant_top_list", this.category_id,
				this.promotion_type_id, "");
		chartsRequest.setPageNo(pageNo);
		chartsRequest.doRequest();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		View view = null;

		Object object = this.getItem(position);
		if (object instanceof MerchantPromotion) {
			if (position == (this.getCount() - 2))
				requestTime = 0;
			view = ViewHelper.createMerchantTopListView(context, convertView,
					parent, title, (MerchantPromotion) object);
		} else {
			// Only separators are non-promotion entries, so the object is cast to String; the
			// separator row is inflated fresh each time, ignoring convertView.
			view = LayoutInflater.from(context).inflate(
					R.layout.list_separator, null);
			TextView title = (TextView) view
					.findViewById(R.id.list_separator_title);
			title.setText((String) object);
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		Object object = this.getItem(position);

		// Separator rows report as disabled, so they cannot be selected or clicked like promotion
		// rows.
		return object instanceof MerchantPromotion;
	}

	@Override
	public View getLoadingView() {
		// The row inflated for this adapter stays its loading view, so the one shown is the one hidden.
		if (loadingView != null) return loadingView;
		if (firstRequest == false) {
			loadingView = LayoutInflater.from(activity).inflate(
					R.layout.indicator_row, null);
			return loadingView;
		} else {
			return super.getLoadingView();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// 显示到"更多"行时自动加载下一页
		if (view.findViewById(R.id.moreDataHintText) != null) {
			// The adapter's own onItemClick is called as if the row had been tapped, with no
			// parent and id 0, so the next page starts without any input from the user.
			onItemClick(null, view, position, 0);
		}

		return view;
	}

}
