/*
 * Shows the sales-chart list. A MerchantGoodiesAdapter both fills the list and handles item
 * clicks, using a Handler created on the main thread. The Menu.FIRST option returns to
 * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and a "_backHome" extra, then finishes this screen.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.MerchantGoodiesAdapter;
import com.velbevan.betterprice.view.TopMenuView;

public class MerchantGoodiesActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_goodies_list);
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("销售热榜");
		
		ListView chartsListView = (ListView) findViewById(R.id.merchant_goodies_view);
		// The Handler is created in onCreate, so it is bound to the UI thread's looper.
		MerchantGoodiesAdapter chartsListAdapter = new MerchantGoodiesAdapter(MerchantGoodiesActivity.this, new Handler());
		chartsListView.setAdapter(chartsListAdapter);
		chartsListView.setOnItemClickListener(chartsListAdapter);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
	
	public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case Menu.FIRST :
            {
                Intent intent = new Intent(MerchantGoodiesActivity.this, HomeActivity.class);
                intent.putExtra("_backHome", "true");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here removes this screen in addition to the clear-top launch of
                // HomeActivity.
                MerchantGoodiesActivity.this.finish();
                break;
            }

        }
        return super.onOptionsItemSelected(item); 
    }

}
