/*
 * Shows a list of products related to one product, titled for either customers who also bought it
 * or customers who also viewed it. One ProductRelatedAdapter both fills the list and handles its
 * row clicks.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.ProductRelatedAdapter;

public class ProductRelatedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_related);

		TextView title = (TextView) this.findViewById(R.id.list_separator_title);

		ListView listView = (ListView) findViewById(R.id.product_related_listview);
		// Both extras come from the launching intent. Any _related_type other than "also_buy" gets
		// the also-viewed title.
		final String _related_type = this.getIntent().getExtras().getString("_related_type");
        final String _product_id = this.getIntent().getExtras().getString("_product_id");
		if (_related_type.equals("also_buy")) {
			title.setText("购买此商品的顾客还买过");
		}else{
			title.setText("浏览此商品的顾客还看过");
		}
		// The adapter is also the item-click listener, so row taps are handled where the rows are
		// built.
		ProductRelatedAdapter chartsAllAlsolookBuyAdapter = new ProductRelatedAdapter(this, new Handler(), null, false, _product_id, _related_type);
		listView.setAdapter(chartsAllAlsolookBuyAdapter);
		listView.setOnItemClickListener(chartsAllAlsolookBuyAdapter);

	}
}
