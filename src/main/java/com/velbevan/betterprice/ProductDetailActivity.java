/*
 * Shows the short description of the ProductItem passed in the "_product" extra, trimmed, in a
 * text view of the detail layout.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.ProductInfoView;
import com.velbevan.util.StringUtil;

public class ProductDetailActivity extends Activity {

	private ProductInfoView productInfoView;
	private TextView productDescriptionTextView;
	private ProductItem productItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		productInfoView = (ProductInfoView) findViewById(R.id.productView);
		productDescriptionTextView = (TextView) findViewById(R.id.productDescriptionText);
		Intent intent = getIntent();
		// The "_product" extra must hold a ProductItem, or the cast fails. A null item fails on
		// the next line.
		productItem = (ProductItem) intent.getExtras().get("_product");
		// Blank descriptions are skipped, so the text view keeps whatever text the layout gives
		// it.
		if (!StringUtil.isBlank(productItem.getShortDescription())){
			productDescriptionTextView.setText(productItem.getShortDescription().trim());
		}
	}
	
	
}
