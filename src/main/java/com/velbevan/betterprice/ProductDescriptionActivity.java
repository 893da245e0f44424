/*
 * Shows a product or promotion description page in a WebView. The page address is built from the
 * "product_id" and "descriptionType" extras and passed through ServerSetting.url before loading.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.betterprice.view.TopMenuView;

import java.io.Serializable;

public class ProductDescriptionActivity extends Activity implements Serializable {
	private static final long serialVersionUID = 3652737776780584501L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description_webview);
		  TopMenuView topMenuView=(TopMenuView)this.findViewById(R.id.top_menu);
	        topMenuView.getCenterTextView().setText("详细介绍");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading happens in onStart rather than onCreate, so the page is reloaded each time the
		// activity becomes visible again.
		WebView webview = (WebView) findViewById(R.id.description_webview);
		String product_id = getIntent().getExtras().getString("product_id");
		String type = getIntent().getExtras().getString("descriptionType");
		String descriptionURL = "";
		// The "descriptionType" extra must be present, or equals throws. Any value other than
		// "product" selects the promotion description path.
		if(type.equals("product"))
			descriptionURL = "http://www.price-service.example/mobile/v3/product/" + product_id + "/description/";
		else
			descriptionURL = "http://www.price-service.example/mobile/v3/merchant_promotion/" + product_id + "/description/";
		webview.loadUrl(ServerSetting.url(descriptionURL));
	}
}
