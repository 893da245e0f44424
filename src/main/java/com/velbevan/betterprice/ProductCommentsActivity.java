/*
 * Shows the comments for one product. The product id from the intent is passed to
 * ProductCommentsAdapter, which serves as both the list adapter and the row click listener.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.ProductCommentsAdapter;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * 商品评论
 *
 */
public class ProductCommentsActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_comments);
		  TopMenuView topMenuView=(TopMenuView)this.findViewById(R.id.top_menu);
	        topMenuView.getCenterTextView().setText("商品评论");
		// 获取商品的id
		Intent intent = getIntent();
		// getExtras() must be non-null; a missing key gives a null id, which is handed to the
		// adapter unchanged.
		String _product_id = (String) intent.getExtras().get("_product_id");
		// 显示listview
		ListView commentList = (ListView) findViewById(R.id.commentList);
		// The Handler is created on the thread running onCreate and is passed to the adapter
		// together with the product id.
		ProductCommentsAdapter chartsCommentAdapter = new ProductCommentsAdapter(
				this, new Handler(), _product_id);
		// Sets the message the adapter is given to show while comments are being fetched.
		chartsCommentAdapter.setLoadingMessage("获取评论中...");
		commentList.setAdapter(chartsCommentAdapter);
		// The same adapter instance handles taps, so its click behavior stays in step with the
		// rows it produced.
		commentList.setOnItemClickListener(chartsCommentAdapter);
	}
}
