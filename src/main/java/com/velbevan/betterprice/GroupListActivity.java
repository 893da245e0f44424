/*
 * Each reload builds a new GroupAdapter with the current order and city, and it takes over both
 * the rows and their clicks. The activity keeps only those two choices between reloads.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.GroupAdapter;
import com.velbevan.betterprice.delegate.GroupBackCall;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * Group buys. The list reloads when the city choice in the title bar changes (GroupAdapter calls
 * doAction with it) or when another order is picked (most popular or biggest price cut).
 */
public class GroupListActivity extends Activity implements GroupBackCall {

	private ListView groupListView;
	/**
	 * Empty until an order button is tapped, so the first load passes "".
	 */
	private String promotionType = "";
	/**
	 * Stays -1 until GroupAdapter reports a city choice through doAction.
	 */
	private int currentSelectCityIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouplist);
		((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("团购");
		groupListView = (ListView) findViewById(R.id.grouplist_listview);
		View.OnClickListener typeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the price-cut button means "popular".
				promotionType = v.getId() == R.id.grouplist_pricecut ? "pricecut" : "popular";
				// The city choice is kept, so changing the order stays within the chosen city.
				loadList(false);
			}
		};
		findViewById(R.id.grouplist_popular).setOnClickListener(typeListener);
		findViewById(R.id.grouplist_pricecut).setOnClickListener(typeListener);
		// The only load marked as the first request.
		loadList(true);
	}

	private void loadList(boolean isFirstRequest) {
		GroupAdapter groupAdapter = new GroupAdapter(this, this, new Handler(), promotionType, isFirstRequest,
				currentSelectCityIndex);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(groupAdapter);
	}

	@Override
	public void doAction(int selectedCityIndex) {
		// Stored so that a later order change keeps the city.
		currentSelectCityIndex = selectedCityIndex;
		loadList(false);
	}

}
