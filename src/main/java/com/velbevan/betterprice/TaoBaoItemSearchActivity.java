/*
 * Shows a list of Taobao search results. The keyword, seller nick, category id and product id come
 * from the launching intent's extras and are packed into one TaoBaoSearch. That search and a
 * main-thread Handler go to TaoBaoItemSearchAdapter, which serves both as the list's adapter and
 * as its item-click listener, so the activity holds no further logic after onCreate.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.TaoBaoItemSearchAdapter;
import com.velbevan.betterprice.model.taobao.TaoBaoSearch;
import com.velbevan.betterprice.view.TopMenuView;

public class TaoBaoItemSearchActivity extends Activity {

	private ListView categoryListView;
	private TaoBaoItemSearchAdapter taobaoItemSearchAdapter;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_item_search);
		
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("淘宝分类");
		
		categoryListView = (ListView) findViewById(R.id.taobao_item_search_list);
		// Created on the main thread in onCreate, so this Handler is bound to the UI looper that
		// the adapter receives.
		handler = new Handler();
		Intent intent = getIntent();
		   // getExtras() is null when the intent carries no extras, so this screen must be started
		   // with a bundle; each absent key yields a null string.
		   String search_keyword = intent.getExtras().getString("_search_keyword");
		   String seller_nick = intent.getExtras().getString("_seller_nick");
		   String category_id = intent.getExtras().getString("_category_id");
		   String product_id = intent.getExtras().getString("_product_id");
		   // The second constructor argument is passed as null; the other three filters are set on
		   // the object afterwards.
		   TaoBaoSearch taobaoSearch = new TaoBaoSearch(search_keyword, null);
		   taobaoSearch.setSellerNick(seller_nick);
		   taobaoSearch.setCategoryId(category_id);
		   taobaoSearch.setProductId(product_id);
		   taobaoItemSearchAdapter = new TaoBaoItemSearchAdapter(taobaoSearch,this,handler);
		
		categoryListView.setAdapter(taobaoItemSearchAdapter);
		// The same adapter object handles clicks, so a click is resolved against the adapter's own
		// data.
		categoryListView.setOnItemClickListener(taobaoItemSearchAdapter);
		
	}

}
