/*
 * Loads an order summary from the server and shows it as one mixed list. onStart fires
 * MyOrderStatusesRequest with this activity as its delegate. willBeginRequest lays a loading
 * overlay over the screen. didSuccessFinishRequest parses counts and message and order arrays into
 * fields, fills the summary panel and calls fetchOrderStatus to build the list. didEndRequest
 * hides the overlay. A later result from a child screen rebuilds the list from those same fields
 * without asking the server again.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.communication.MyOrderStatusesRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.OrderMessages;
import com.velbevan.betterprice.model.ProcessingOrders;
import com.velbevan.betterprice.util.LoginUtils;
import com.velbevan.betterprice.view.TopMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的 - 我的订单
 */
public class MyOrderStatusesActivity extends Activity implements BetterPriceServerRequestDelegate {

	    /**
	     * Set by willBeginRequest and hidden by didEndRequest; each willBeginRequest inflates and
	     * adds a new overlay, and only the latest one is held here.
	     */
	    View _loadingView;
	    private Handler handler;

	    private LinearLayout orderStatusLinearlayout1;
	    private LinearLayout orderStatusLinearlayout2;
	    private LinearLayout orderStatusLinearlayout3;
	    private ListView orderStatusListView;
	    private ListView orderStatusListView1;
	    private ListView orderStatusListView2;
	    private ListView orderStatusListView3;


	    /**
	     * The count fields keep the raw optString values from the response, so an empty string
	     * means the key was missing, and null means no response has been parsed yet.
	     */
	    private String orderCountIn7Day;/* 7天内订单数 */
	    private String completeOrderCount;/* 成功订单数 */
	    private String cancelOrderCount;/* 取消订单数 */
	    private String completeOrderSaveAmountDisplay;
	    private String successOrderCount;

	    /**
	     * Replaced with fresh lists on each response that passes the length check; these stay null
	     * until then.
	     */
	    private List<OrderMessages> unreadMessages;
	    private List<ProcessingOrders> processingOrders;
	    private List<ProcessingOrders> pendingOrders;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.order_status_list);
	    	final TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
	    	topMenuView.getCenterTextView().setText("订单管理");

	    }

	    @Override
	    protected void onStart() {
	        super.onStart();
	        // The list view is looked up before the request starts, so fetchOrderStatus can attach
	        // an adapter once the response arrives.
	        orderStatusListView = (ListView) findViewById(R.id.order_status_listView);
	        handler = new Handler();
	        // This activity is passed as both context and delegate, so the request's will, did and
	        // fail callbacks come back to the methods below.
	        MyOrderStatusesRequest request = new MyOrderStatusesRequest(this, this, handler, null);
	        request.doRequest();
	    }


	    /**
	     * 初始化listview adapter
	     */
	    private void fetchOrderStatus() {
	        // Holds String section headers, OrderMessages, ProcessingOrders and one-entry
	        // HashMaps, in display order. For example, two unread messages, no processing orders,
	        // orderCountIn7Day "3" and the other counts empty give: "未读消息", m1, m2, "其他订单",
	        // {orderCountIn7Day: "3"}.
	        final List<Object> list = new ArrayList<Object>();

	        /* 未读消息 */
	        if (unreadMessages !=null && unreadMessages.size()>0) {
	            list.add("未读消息");
		        for (int i =0; i < unreadMessages.size(); i++) {
		            list.add(unreadMessages.get(i));
		        }
	        }

	        /* 处理中订单 */
	        if (processingOrders !=null && processingOrders.size()>0) {
	            list.add("处理中订单");
		        for (int i =0; i < processingOrders.size(); i++) {
		            list.add(processingOrders.get(i));
		        }
		    }

	        /* 其他订单 */
	        if (
	        	(orderCountIn7Day != null && ! orderCountIn7Day.equals("")) ||
	            (completeOrderCount != null && !completeOrderCount.equals("")) ||
	            (cancelOrderCount != null &&! cancelOrderCount.equals(""))) {
	
		        list.add("其他订单");

	            if (orderCountIn7Day != null && !orderCountIn7Day.equals("")) {
	                // Each count is wrapped in a one-entry map whose key names the count, so the
	                // row shows which figure it carries.
	                HashMap<String, String> map = new HashMap<String, String>();
	                map.put("orderCountIn7Day", orderCountIn7Day);
	                list.add(map);
	            }
	
	            if (successOrderCount != null && ! successOrderCount.equals("")) {
	                HashMap<String, String> map = new HashMap<String, String>();
	            	map.put("successOrderCount", successOrderCount);
	            	list.add(map);            	
	            }
	            
	            /* 取消订单 */
	            if (cancelOrderCount != null && ! cancelOrderCount.equals("")) {
	            	HashMap<String, String> map = new HashMap<String, String>();
	            	map.put("cancelOrderCount", cancelOrderCount);
	            	list.add(map);
	            }
	        }

	        // The whole list is attached here, the unread and processing rows as well as the
	        // other orders.
	        OrderDataAdapter orderDataAdapter = new OrderDataAdapter(this, this, list);
	        // The same adapter object serves as the row source and as the click handler.
	        orderStatusListView.setAdapter(orderDataAdapter);
	        orderStatusListView.setOnItemClickListener(orderDataAdapter);

	    }


	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        LoginUtils.notLoginAction(this, resultCode);
	        if (resultCode == RESULT_OK && data != null) {
	            // A true flag rebuilds the list from the fields parsed earlier; no new server
	            // request is made.
	            boolean orderStatusChanged =data.getBooleanExtra("_order_status_changed", false);
	            if (orderStatusChanged) {
	                fetchOrderStatus();        /* refresh */
	            }
	        }
	    }

	    @Override
	    public void didEndRequest() {
	        // Hides the overlay most recently added by willBeginRequest.
	        _loadingView.setVisibility(View.GONE);
	    }

	    @Override
	    public void didFailRequest(JSONObject errorJSON) {
	    }

	    @Override
	    public void didSuccessFinishRequest(JSONObject responseJSON) {
	        // A response whose JSON text is under 10 characters, such as "{}" at 2, counts as
	        // having no orders. It shows the empty notice and leaves the fields and the list
	        // untouched.
	        if (responseJSON.toString().length()<10) {
	            TextView title = (TextView) findViewById(R.id.order_status_noorder);
	            title.setVisibility(View.VISIBLE);
	            title.setText("您还没有下过任何订单");
	            
	        } else {
	            // optString returns "" for a missing key, and the emptiness checks in
	            // fetchOrderStatus treat that as absent.
	            orderCountIn7Day = responseJSON.optString("order_count_in_7_day");
	            completeOrderCount = responseJSON.optString("complete_order_count");
	            cancelOrderCount = responseJSON.optString("cancel_order_count");
	            completeOrderSaveAmountDisplay = responseJSON.optString("complete_order_save_amount_display");
	            successOrderCount = responseJSON.optString("success_order_count");
	            
	            OrderMessages orderMessages;
	            unreadMessages = new ArrayList<OrderMessages>();
	            JSONArray unreadMessagesArray = responseJSON.optJSONArray("unread_messages");
	            // With the null check in the loop condition, a missing array yields an empty list
	            // instead of an exception.
	            for (int i = 0; unreadMessagesArray != null && i < unreadMessagesArray.length(); i++) {
	            	orderMessages = new OrderMessages(unreadMessagesArray.optJSONObject(i));
	            	unreadMessages.add(orderMessages);
	            }

	            // Pending orders are parsed into their own field, apart from processing orders.
	            pendingOrders = new ArrayList<ProcessingOrders>();
	            JSONArray pendingArray = responseJSON.optJSONArray("pending_orders");
	            for (int i = 0; pendingArray != null && i < pendingArray.length(); i++) {
	            	ProcessingOrders pendingOrder;
	            	pendingOrder = new ProcessingOrders(pendingArray.optJSONObject(i));
	            	pendingOrders.add(pendingOrder);
	            }
	            
	            ProcessingOrders processingOrder;
	            this.processingOrders = new ArrayList<ProcessingOrders>();
	            JSONArray processingArray = responseJSON.optJSONArray("processing_orders");
	            for (int i = 0; processingArray != null && i < processingArray.length(); i++) {
	            	processingOrder = new ProcessingOrders(processingArray.optJSONObject(i));
	            	processingOrders.add(processingOrder);
	            }
	            
	            /*文字提示 */
	            if( completeOrderSaveAmountDisplay !=null && ! completeOrderSaveAmountDisplay.equals("") &&
		        		successOrderCount !=null && ! successOrderCount.equals("")) {
	            	
	            	 findViewById(R.id.order_status_info_linearlayout).setVisibility(View.VISIBLE);
	            	 TextView successOrderCountTextView = (TextView) findViewById(R.id.order_status_textview1);
	            	 TextView orderSaveAmountTextView = (TextView) findViewById(R.id.order_status_textview2);
	            	 successOrderCountTextView.setText(successOrderCount);
	            	 orderSaveAmountTextView.setText(completeOrderSaveAmountDisplay);
	            }            	

	            // Called last, so the list is built from the fields just filled in.
	            fetchOrderStatus();
	            
	        }
	    }

	    @Override
	    public void willBeginRequest() {
	        // The overlay is inflated without a parent and added over the whole content with
	        // fill-parent size.
	        _loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
	        _loadingView.setVisibility(View.VISIBLE);
	        addContentView(_loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    }
	
}
