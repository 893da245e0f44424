/*
 * Sets up the more-apps screen with its title in the top menu's center text. One MoreAppAdapter is
 * both the list's row source and its item-click listener, so the rows and the taps share the
 * adapter's state.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.MoreAppAdapter;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * 更多应用: the other apps the server offers; a row opens the app's download URL.
 */
public class MoreAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp);

		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("更多应用");

		ListView moreAppList = (ListView) findViewById(R.id.moreapp_list);
		// new Handler() binds to the looper of the thread running onCreate, which is the main
		// thread, and the adapter receives that Handler.
		MoreAppAdapter moreAppAdapter = new MoreAppAdapter(this, new Handler());
		moreAppList.setAdapter(moreAppAdapter);
		moreAppList.setOnItemClickListener(moreAppAdapter);
	}

}
