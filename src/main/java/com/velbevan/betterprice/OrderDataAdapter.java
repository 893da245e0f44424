/*
 * Feeds a ListView from a mixed list in which each element's type picks its row. String items
 * become non-clickable separator headers, OrderMessages show an unread message, ProcessingOrders
 * show one order, and anything else is treated as a HashMap of order counts. onItemClick uses the
 * same type checks: it opens OrderDetailActivity for either order type or OrdersOfStatusActivity
 * for a count row, both through startActivityForResult on the held Activity. Clicking a message
 * also sends an OrdersOfMessageStatusRequest that reports to the given delegate.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevan.betterprice.communication.OrdersOfMessageStatusRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.OrderMessages;
import com.velbevan.betterprice.model.ProcessingOrders;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

class OrderDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Used as given, not copied. A null list shows zero rows, but getItem expects a non-null list.
	 */
	List<Object> dataList;
	Activity context;
	BetterPriceServerRequestDelegate delegate;

	public OrderDataAdapter(BetterPriceServerRequestDelegate delegate, Activity context, List<Object> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row, which is how separator rows
	 * are kept unclickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Object object = getItem(position);
		if (object instanceof String) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built for every row, and convertView is never reused.
		View orderRowView = null;
		Object object = getItem(position);
		if (object instanceof String) {
			LayoutInflater factory = LayoutInflater.from(context);
			orderRowView = factory.inflate(R.layout.list_separator, parent, false);
			TextView list_separator_title = (TextView) orderRowView.findViewById(R.id.list_separator_title);
			list_separator_title.setText((String) object);
		} else if (object instanceof OrderMessages) {
			orderRowView = null;
			if (orderRowView == null) {
				orderRowView = ViewHelper.loadViewFromResourceId(R.layout.order_unreadmessage, context, parent);
			}
			
			TextView orderUnreadmessageOrderTitle = (TextView) orderRowView.findViewById(R.id.order_unreadmessage_orderTitle);
			TextView orderUnreadmessageTimeTitle = (TextView) orderRowView.findViewById(R.id.order_unreadmessage_timeTitle);
			TextView orderUnreadmessageMessageTitle = (TextView) orderRowView.findViewById(R.id.order_unreadmessage_messageTitle);
			OrderMessages orderMessages = (OrderMessages) object;
			orderUnreadmessageOrderTitle.setText(orderMessages.getOrder().getPrice().getProductName());
			// Drops the last two characters of addDate, reads the rest as seconds and scales it to
			// milliseconds. For example, "12345600" becomes 123456 seconds, which is 123456000 ms.
			// A non-numeric remainder throws NumberFormatException.
			long time = Long.parseLong(orderMessages.getAddDate().substring(0,orderMessages.getAddDate().length()-2)) * 1000l;
			Date dt = new Date(time);  
            // Formats the time in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            String timeStr = sdf.format(dt);  
			orderUnreadmessageTimeTitle.setText(timeStr);
			orderUnreadmessageMessageTitle.setText(orderMessages.getMessage());
		} else if (object instanceof ProcessingOrders) {
			orderRowView = ViewHelper.loadViewFromResourceId(R.layout.order_row, context, parent);
			
			ProcessingOrders processingOrders = (ProcessingOrders) getItem(position);

			TextView productTitleTextView = (TextView) orderRowView.findViewById(R.id.orderProductTitleText);
			productTitleTextView.setText(processingOrders.getPrice().getProductName());

			TextView statusTextView = (TextView) orderRowView.findViewById(R.id.orderStatusText);
			statusTextView.setText(processingOrders.getStatusName());

			TextView infoTextView = (TextView) orderRowView.findViewById(R.id.orderInfoText);
			StringBuffer infoText = new StringBuffer();
			infoText.append(StringUtil.convertToAmountString(new BigDecimal(processingOrders.getOrderAmount())));
			infoText.append(", ");
			// Keeps only the first 10 characters of a date that is at least 10 long. A shorter
			// value is appended whole, and null appends the text "null".
			infoText.append((processingOrders.getOrderDate() != null && processingOrders.getOrderDate().length() >= 10) ? processingOrders.getOrderDate().substring(0, 10) : processingOrders.getOrderDate());
			infoText.append(", ");
			infoText.append(processingOrders.getPrice().getMerchantName());
			infoTextView.setText(infoText.toString());

			TextView noteTextView = (TextView) orderRowView.findViewById(R.id.orderNoteText);
			// 显示收货地址
			noteTextView.setVisibility(View.VISIBLE);
			// 收 is appended after the address and the receiver name.
			noteTextView.setText(processingOrders.getReceiver().getShippingAddress() + " " + processingOrders.getReceiver().getReceiverName() + " 收");
		} else {
			orderRowView = null;
			if (orderRowView == null) {
				orderRowView = ViewHelper.loadViewFromResourceId(R.layout.order_status_row, context, parent);
			}

			TextView orderStatusInfoTextView = (TextView) orderRowView.findViewById(R.id.orderStatusInfoText);

			HashMap<String, String> dataMap = (HashMap<String, String>) object;
			// The checks run in order and each one overwrites the text, so if a map holds several
			// keys, successOrderCount wins, then cancelOrderCount. A map with none of these keys
			// leaves the layout's own text.
			if(dataMap.containsKey("orderCountIn7Day")){
				orderStatusInfoTextView.setText("7天内订单(" + dataMap.get("orderCountIn7Day") + ")");
			}
			if(dataMap.containsKey("cancelOrderCount")){
				orderStatusInfoTextView.setText("取消订单(" + dataMap.get("cancelOrderCount") + ")");
			}
			if(dataMap.containsKey("successOrderCount")){
				orderStatusInfoTextView.setText("成功订单(" + dataMap.get("successOrderCount") + ")");
			}
		}
		return orderRowView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = getItem(position);
		if (object instanceof OrderMessages) {
			//读取消息，修改状态
			OrderMessages orderMessages = (OrderMessages) getItem(position);
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("_order", orderMessages.getOrder());
			context.startActivityForResult(intent, OrderDetailActivity.ORDER_DETAIL_REQUEST);
			// The status request is sent right after the detail screen is started, without waiting
			// for it to return.
			OrdersOfMessageStatusRequest ordersOfMessageStatusRequest = new OrdersOfMessageStatusRequest(delegate, context, new Handler(), orderMessages.getOrder().getOrderId());
			ordersOfMessageStatusRequest.doRequest();
		} else if (object instanceof ProcessingOrders) {
			ProcessingOrders processingOrdersModel = (ProcessingOrders) getItem(position);
			// 点击订单打开相应activity
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("_order", processingOrdersModel);
			context.startActivityForResult(intent, OrderDetailActivity.ORDER_DETAIL_REQUEST);
		} else {
			// Follows the same key order as getView: a later matching key overrides an earlier
			// one, and a map with no known key sends an empty status.
			String orderStatus = "";
			HashMap<String, String> dataMap = (HashMap<String, String>) object;
			if(dataMap.containsKey("orderCountIn7Day")){
				orderStatus = "recent";//最近7天订单列表
			}
			if(dataMap.containsKey("cancelOrderCount")){
				orderStatus = "1";//取消订单列表
			}
			if(dataMap.containsKey("successOrderCount")){
				orderStatus = "4";//成功订单列表
			}
			// 点击订单列表打开相应状态的分期单列表
			Intent intent = new Intent(context, OrdersOfStatusActivity.class);
			intent.putExtra("_orderStatus", orderStatus);
			context.startActivityForResult(intent, OrdersOfStatusActivity.ORDERS_OF_STATUS_REQUEST);
		}
	}

}
