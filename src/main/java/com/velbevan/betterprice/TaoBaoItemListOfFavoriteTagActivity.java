/*
 * Lists the Taobao items saved under one favorite tag and lets the user delete an item from a
 * long-press context menu. A delete sends a request, removes the item from the adapter's list and
 * lowers the tag's item count. It also sets hasRemovedItems, so leaving the screen reports
 * RESULT_OK to the previous activity. The adapter, built from the tag passed in "_favoriteTag",
 * also handles item taps.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.TaoBaoItemsOfFavoriteTagAdapter;
import com.velbevan.betterprice.communication.DeleteTaoBaoFavoriteItemRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.FavoriteTag;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import org.json.JSONObject;

public class TaoBaoItemListOfFavoriteTagActivity extends Activity implements BetterPriceServerRequestDelegate {
	private ListView itemListView;
	private FavoriteTag favoriteTag;
	private TaoBaoItemsOfFavoriteTagAdapter taoBaoItemsOfFavoriteTagAdapter;
	private Handler handler;
	/**
	 * Set after any delete. It makes Back finish with a result instead of the default back
	 * handling.
	 */
	private boolean hasRemovedItems;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_item_list);
        itemListView = (ListView)findViewById(R.id.taobao_item_list);
        handler = new Handler();
        
        Intent intent = this.getIntent();
        favoriteTag = (FavoriteTag)intent.getExtras().get("_favoriteTag");
        taoBaoItemsOfFavoriteTagAdapter = new TaoBaoItemsOfFavoriteTagAdapter(favoriteTag, this, handler);
        
        itemListView.setAdapter(taoBaoItemsOfFavoriteTagAdapter);
        itemListView.setOnItemClickListener(taoBaoItemsOfFavoriteTagAdapter);
        itemListView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once items were removed, Back is consumed here and the screen finishes with RESULT_OK
		// and the "_has_remove_tag" extra.
		if(keyCode==KeyEvent.KEYCODE_BACK && hasRemovedItems) {
			closeAndForcePreviousActivityRefresh();
			hasRemovedItems = false;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("编辑收藏");
        // Adds a single entry with id 1, the only id onContextItemSelected handles.
        menu.add(0, 1, 0, "删除");
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean processed = true;
        switch(item.getItemId()) {
        case 1:
        	{
        		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        		// The context-menu position indexes the adapter directly to find the long-pressed
        		// item.
        		TaoBaoItem favoriteItem = (TaoBaoItem)this.taoBaoItemsOfFavoriteTagAdapter.getItem(menuInfo.position);
        		DeleteTaoBaoFavoriteItemRequest request = new DeleteTaoBaoFavoriteItemRequest(favoriteItem, this, this, handler);
        		request.doRequest();
        		// The item leaves the local list and the tag count drops as soon as the request is
        		// started, without waiting for its result.
        		taoBaoItemsOfFavoriteTagAdapter.getFavoriteItemList().remove(favoriteItem);
        		favoriteTag.setTotalItemCount(favoriteTag.getTotalItemCount()-1);
        		hasRemovedItems = true;
        	}
            break;
        default:
        	processed = false;
        }
        return processed;
    }
	
	private void closeAndForcePreviousActivityRefresh() {
		Intent refresh = new Intent();
		refresh.putExtra("_has_remove_tag", true);
		TaoBaoItemListOfFavoriteTagActivity.this.setResult(Activity.RESULT_OK, refresh);
		TaoBaoItemListOfFavoriteTagActivity.this.finish();
	}

	@Override
	public void willBeginRequest() {
		// close when the last item goes, otherwise refresh the list right away
		if(this.taoBaoItemsOfFavoriteTagAdapter.getCount()==1) {
			closeAndForcePreviousActivityRefresh();
		} else {
			this.taoBaoItemsOfFavoriteTagAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
	}

	@Override
	public void didEndRequest() {
	}
}
