/*
 * Hosts two tabs in a window without a title bar. One tab embeds the barcode-scanning
 * CaptureActivity and the other the text-search ComparePriceActivity, each as an activity-backed
 * tab.
 */
package com.velbevan.betterprice;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class SearchProductActivity extends TabActivity {
	private TabHost searchTabHost;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.search_product);
		
		searchTabHost=this.getTabHost();
		// setup() must run before any tab is added. The scan tab is added first, so it is the one
		// selected when the screen opens.
		searchTabHost.setup();
		
		TabHost.TabSpec scanTabSpec = searchTabHost.newTabSpec("条码识别");
		scanTabSpec.setContent(new Intent(this, CaptureActivity.class));
		scanTabSpec.setIndicator("条码识别");
		searchTabHost.addTab(scanTabSpec);
		
		TabHost.TabSpec inputTabSpec = searchTabHost.newTabSpec("文本搜索");
		inputTabSpec.setContent(new Intent(this, ComparePriceActivity.class));
		inputTabSpec.setIndicator("文本搜索");
		searchTabHost.addTab(inputTabSpec);
	}
}
