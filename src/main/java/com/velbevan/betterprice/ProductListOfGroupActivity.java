/*
 * Builds one group's product list from the "_keyword" and "_groupid" extras. getStringExtra gives
 * null for a missing extra, and that null goes to the adapter as it is.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.ProductListOfGroupAdapter;

/**
 * The products of one group of a search answer: "_keyword" and "_groupid" from
 * SearchProductAdapter. The adapter pages them in and opens a tapped product.
 */
public class ProductListOfGroupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		ListView productList = (ListView) findViewById(R.id.product_list);
		// A single adapter takes the keyword, group id, activity and a main-thread Handler. It
		// then serves as both the data source and the item-click listener.
		ProductListOfGroupAdapter adapter = new ProductListOfGroupAdapter(getIntent().getStringExtra("_keyword"),
				getIntent().getStringExtra("_groupid"), this, new Handler());
		productList.setAdapter(adapter);
		productList.setOnItemClickListener(adapter);
	}
}
