/*
 * Paged list of orders for one status code. startLoading requests a page when a status code is
 * set. fetchDataFromResponseJSON appends that page's orders to processingOrders, stores the status
 * name and total count, and sets the activity's separator title. totalDataCount gives the server's
 * total and alreadyDataCount gives how many orders are held. Each row shows product, status,
 * amount, date, merchant and receiver, and a click opens the order detail for a result.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.OrderDetailActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MyOrderStatusesRequest;
import com.velbevan.betterprice.model.ProcessingOrders;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersOfStatusAdapter extends LoadableAdapter {

	private List<ProcessingOrders> processingOrders;
	private String orderStatusName;
	private String statusOrderCount;
	private String orderStatusCode;
	/**
	 * Must not be null, because startLoading calls equals on it. An empty string stops all
	 * requests.
	 */
	String statusCode;

	public OrdersOfStatusAdapter(List<ProcessingOrders> processingOrders,
			String statusCode, Activity context, Handler handler) {
		super(context, handler);
		this.processingOrders = processingOrders;
		this.statusCode = statusCode;
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		if (!statusCode.equals("")) {
			MyOrderStatusesRequest request = new MyOrderStatusesRequest(this,
					activity, handler, statusCode);
			request.setPageNo(pageNo);
			request.doRequest();
		}
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		orderStatusName = responseJSON.optString("order_status_name");
		statusOrderCount = responseJSON.optString("status_order_count");
		orderStatusCode = responseJSON.optString("order_status_code");
		// Looks up the title in the activity's own layout rather than in a row, so the activity
		// must contain list_separator_title.
		TextView title = (TextView) activity
				.findViewById(R.id.list_separator_title);
		title.setText(orderStatusName);
		// Orders are appended, not replaced, so pages build up. The list passed to the constructor
		// is the one that gets extended.
		if (processingOrders == null) {
			processingOrders = new ArrayList<ProcessingOrders>();
		}
		JSONArray statusOrdersArray = responseJSON
				.optJSONArray("status_orders");
		for (int i = 0; statusOrdersArray != null
				&& i < statusOrdersArray.length(); i++) {
			JSONObject item = statusOrdersArray.optJSONObject(i);
			ProcessingOrders processingOrdersModel = new ProcessingOrders(item);
			processingOrders.add(processingOrdersModel);
		}
	}

	@Override
	protected int totalDataCount() {
		// Parses status_order_count as the total; for example, "25" with 10 orders loaded. A
		// missing or empty value gives 0, and a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (this.processingOrders != null && this.statusOrderCount != null
				&& !this.statusOrderCount.equals("")) {
			return Integer.parseInt(statusOrderCount);
		}
		return 0;
	}

	@Override
	protected int alreadyDataCount() {
		return processingOrders != null ? processingOrders.size() : 0;
	}

	@Override
	protected Object itemOfDataList(int position) {
		return processingOrders.get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		// A fresh row is loaded on every call and convertView is not reused.
		View orderRowView = ViewHelper.loadViewFromResourceId(
				R.layout.order_row, activity, parent);
		// This local variable shadows the processingOrders list field for the rest of the method.
		ProcessingOrders processingOrders = (ProcessingOrders) getItem(position);
		// 商品名title
		TextView productTitleTextView = (TextView) orderRowView
				.findViewById(R.id.orderProductTitleText);
		productTitleTextView.setText(processingOrders.getPrice()
				.getProductName());
		// 状态
		TextView statusTextView = (TextView) orderRowView
				.findViewById(R.id.orderStatusText);
		statusTextView.setText(processingOrders.getStatusName());
		// info
		TextView infoTextView = (TextView) orderRowView
				.findViewById(R.id.orderInfoText);
		StringBuffer infoText = new StringBuffer();
		infoText.append(StringUtil.convertToAmountString(new BigDecimal(
				processingOrders.getOrderAmount())));
		infoText.append(", ");
		// Keeps only the first 10 characters of a longer date string. A shorter string is appended
		// unchanged, and a null one is appended by StringBuffer as "null".
		infoText.append(processingOrders.getOrderDate() != null && processingOrders.getOrderDate().length() >= 10 ? processingOrders.getOrderDate()
				.substring(0, 10) : processingOrders.getOrderDate());
		infoText.append(", ");
		infoText.append(processingOrders.getPrice().getMerchantName());
		infoTextView.setText(infoText.toString());
		// note
		TextView noteTextView = (TextView) orderRowView
				.findViewById(R.id.orderNoteText);
		noteTextView.setVisibility(View.VISIBLE);
		// The note line reads as the shipping address, then the receiver name, then a fixed
		// suffix.
		noteTextView.setText(new StringBuilder().append(
				processingOrders.getReceiver().getShippingAddress()).append(" ")
				.append(processingOrders.getReceiver().getReceiverName())
				.append(" 收").toString());
		return orderRowView;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ProcessingOrders processingOrdersModel = (ProcessingOrders) getItem(position);
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("_order", processingOrdersModel);
		// The result request code lets the activity's onActivityResult recognise replies from the
		// detail screen.
		activity.startActivityForResult(intent, OrderDetailActivity.ORDER_DETAIL_REQUEST);
	}
}
