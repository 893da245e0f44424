/*
 * Shows the favourite entries for one item, chosen by the extras itemType, itemKey, title and
 * count. FavoriteDetailAdapter fills the list and also handles clicks and long presses on it.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.FavoriteDetailAdapter;
import com.velbevan.betterprice.view.TopMenuView;

public class FavoriteDetailActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_detail_view);
		
		TopMenuView topMenuView = (TopMenuView)findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("我的收藏");
		
		ListView list = (ListView)findViewById(R.id.favorite_detail_list);
		
	    String itemType="";
	    String itemKey="";
	    String title="";
	    // Defaults used for any missing extra. getExtras() is read with no null check, so the
	    // activity must be started with an extras bundle.
	    String count="0";
	    
	    if(this.getIntent().getExtras().containsKey("itemType")){
	    	itemType=this.getIntent().getExtras().getString("itemType");
	    }
	    if(this.getIntent().getExtras().containsKey("itemKey")){
	    	itemKey=this.getIntent().getExtras().getString("itemKey");
	    }
	    if(this.getIntent().getExtras().containsKey("title")){
	    	title=this.getIntent().getExtras().getString("title");
	    }
	    if(this.getIntent().getExtras().containsKey("count")){
	    	// The count is read as a String, so it must be stored with that type.
	    	count=this.getIntent().getExtras().getString("count");
	    }
	    
	    TextView titleView = (TextView)findViewById(R.id.list_separator_title);
	    titleView.setText(title);
	    
		// The adapter also serves as the list's click and long-press listener, so all item
		// handling is done by the adapter.
		FavoriteDetailAdapter favoriteDetailAdapter = new FavoriteDetailAdapter(this, new Handler(), itemType, itemKey, title, count);
		list.setAdapter(favoriteDetailAdapter);
		list.setOnItemClickListener(favoriteDetailAdapter);
		list.setOnItemLongClickListener(favoriteDetailAdapter);//handles the long press action
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

}
