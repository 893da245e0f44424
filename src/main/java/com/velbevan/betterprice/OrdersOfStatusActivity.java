/*
 * Lists orders with OrdersOfStatusAdapter, which also handles item clicks. The adapter is built
 * from the optional "_orderList" and "_orderStatus" extras. When a child screen returns RESULT_OK
 * with "_order_status_changed" true, that result is passed back to this activity's caller and the
 * activity finishes.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.OrdersOfStatusAdapter;
import com.velbevan.betterprice.model.ProcessingOrders;

import java.util.List;

/**
 * 订单List
 * 
 */
public class OrdersOfStatusActivity extends Activity {

	/**
	 * Request code that callers use to start this activity, as OrderDataAdapter does.
	 */
	public static final int ORDERS_OF_STATUS_REQUEST = 3201;

	private ListView orderListView;
	private Handler handler;
	private OrdersOfStatusAdapter ordersOfStatusAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		orderListView = (ListView) findViewById(R.id.orderList);
		handler = new Handler();
		Intent intent = getIntent();
		String status="";
		List<ProcessingOrders> processingOrders = null;
		// Expects the intent to have extras. Absent keys leave the list null and the status empty.
		if (intent.getExtras().containsKey("_orderList")) {
			processingOrders =  (List<ProcessingOrders>)intent.getExtras().get("_orderList");
		}
		if (intent.getExtras().containsKey("_orderStatus")) {
			status =  (String)intent.getExtras().get("_orderStatus");
		}		
		ordersOfStatusAdapter = new OrdersOfStatusAdapter(processingOrders, status, this, handler);
		orderListView.setAdapter(ordersOfStatusAdapter);
		orderListView.setOnItemClickListener(ordersOfStatusAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data or without the flag are ignored, and the list stays open.
		if ((resultCode == RESULT_OK) && (data != null)) {
			boolean orderStatusChanged = data.getBooleanExtra("_order_status_changed", false);
			if (orderStatusChanged) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
