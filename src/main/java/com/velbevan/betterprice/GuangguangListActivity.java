/*
 * Each tap on an order button replaces the list with a new GuangguangAdapter for that order; the
 * first load uses "popular".
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.GuangguangAdapter;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * Browsing picks: the most popular products, or those with the biggest price cuts.
 */
public class GuangguangListActivity extends Activity {

	private ListView guangguangListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangguanglist);
		((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("逛逛");
		guangguangListView = (ListView) findViewById(R.id.guangguanglist_listview);
		View.OnClickListener typeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is not stored. Any view other than the price-cut button loads
				// "popular", and every tap reloads, even for the order already shown.
				loadList(v.getId() == R.id.guangguanglist_pricecut ? "pricecut" : "popular", false);
			}
		};
		findViewById(R.id.guangguanglist_popular).setOnClickListener(typeListener);
		findViewById(R.id.guangguanglist_pricecut).setOnClickListener(typeListener);
		// The only load marked as the first request.
		loadList("popular", true);
	}

	private void loadList(String type, boolean isFirstRequest) {
		GuangguangAdapter guangguangAdapter = new GuangguangAdapter(this, new Handler(), type, isFirstRequest);
		guangguangListView.setAdapter(guangguangAdapter);
		guangguangListView.setOnItemClickListener(guangguangAdapter);
	}

}
