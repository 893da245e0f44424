/*
 * Shows a Taobao item's description page in a WebView. The address is built from the item id in
 * the "_taobao_item" extra, passed through ServerSetting.url, and loaded with JavaScript and zoom
 * controls enabled.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.util.ServerSetting;

public class TaoBaoItemDescriptionActivity extends Activity{
	private WebView itemDescriptionWebView;
	private TaoBaoItem taoBaoItem;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_item_description);
        itemDescriptionWebView = (WebView)this.findViewById(R.id.taobaoItemDescription);
        
        Intent intent = this.getIntent();
        taoBaoItem = (TaoBaoItem)intent.getExtras().get("_taobao_item");
        
        // A scale of 0 leaves the initial zoom at the WebView default.
        itemDescriptionWebView.setInitialScale(0);
		WebSettings webSettings = itemDescriptionWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		itemDescriptionWebView.loadUrl(ServerSetting.url("http://www.shop-compare.example/mobile/v3/taobao/item/"+taoBaoItem.getItemId()+"/description/"));
	}
}
