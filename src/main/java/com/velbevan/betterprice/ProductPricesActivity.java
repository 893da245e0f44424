/*
 * Shows the full list of shop prices for one product. The ProductItem and id from the intent go to
 * a ProductPricesAdapter, which serves as both the list adapter and the row click listener.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.ProductPricesAdapter;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * 显示所有网店的最终价格
 *
 */
public class ProductPricesActivity extends Activity {
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_price_list);
		TopMenuView topMenuView=(TopMenuView)this.findViewById(R.id.top_menu);
       	topMenuView.getCenterTextView().setText("更多网店价格");
		// getExtras() must be non-null. The "_chartsMerchantPrice" extra must hold a ProductItem,
		// or the cast fails.
		ProductItem chartsMerchantPrice = (ProductItem) getIntent().getExtras().get("_chartsMerchantPrice");
		String productId = (String)getIntent().getExtras().get("_id");
		
		listview = (ListView) findViewById(R.id.product_price_final_price_listView);
		// Unlike the inline list in ProductActivity, this passes the product id and true as the
		// final flag.
		ProductPricesAdapter chartsNormalPricesAdapter = new ProductPricesAdapter(this, new Handler(), chartsMerchantPrice, productId, true);
		listview.setAdapter(chartsNormalPricesAdapter);
		// The same adapter handles row taps, so clicks map to the rows it built.
		listview.setOnItemClickListener(chartsNormalPricesAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
