/*
 * Picks a receiver. The list is rebuilt from the current user's data on each onResume, and a tap
 * either opens the editor or returns the receiver at the tapped position. Leaving with back sets
 * no result, so the caller gets RESULT_CANCELED.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.OrderReceiverAdapter;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

/**
 * Opened by BuyNowActivity: lists the user's receivers and returns the picked one under
 * "_receiver" with RESULT_OK; the trailing row opens the receiver editor.
 */
public class ChoiseReceiversActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView receiverList;
	private OrderReceiverAdapter orderReceiverAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_receiver);
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("选择收货人");
		receiverList = (ListView) findViewById(R.id.receiverList);
		receiverList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every return, so a receiver just added in the editor is listed.
		orderReceiverAdapter = ViewHelper.createOrderReceiverAdapter(this);
		receiverList.setAdapter(orderReceiverAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add row is checked first, since no receiver stands behind it.
		if (orderReceiverAdapter.isAddReceiverClick(position)) {
			// Started without a result; the rebuild in onResume shows whatever was added.
			startActivity(new Intent(this, EditReceiverActivity.class));
		} else {
			Intent data = new Intent();
			// The row position is used directly as the index into the user's receivers, so the
			// adapter must list them in that order with the add row after them.
			data.putExtra("_receiver", DataManager.currentUser().getReceivers().get(position));
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
