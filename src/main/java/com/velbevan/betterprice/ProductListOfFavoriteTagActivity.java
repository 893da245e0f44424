/*
 * Lists the products saved under one favorite tag and lets the user delete them through a
 * long-press context menu. The FavoriteTag from the intent feeds ProductsOfFavoriteTagAdapter,
 * which is also the row click listener. A delete sends DeleteFavoriteRequest, removes the item
 * from the tag locally and marks hasRemovedItems. Back then returns RESULT_OK with
 * "_has_remove_tag" so the caller can refresh. willBeginRequest closes the screen when the adapter
 * reports one item, and otherwise redraws the list.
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

import com.velbevan.betterprice.adapter.ProductsOfFavoriteTagAdapter;
import com.velbevan.betterprice.communication.DeleteFavoriteRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.FavoriteItem;
import com.velbevan.betterprice.model.FavoriteTag;

import org.json.JSONObject;

public class ProductListOfFavoriteTagActivity extends Activity
	implements BetterPriceServerRequestDelegate {
    /**
     * 请求某类收藏下的所有商品信息
     */
	public static final int PRODUCTS_OF_FAVORITE_TAG_REQUEST = 2201;
	
	/**
	 * Set after a delete and cleared when Back closes the screen with a result.
	 */
	private boolean hasRemovedItems;
	private ListView productListView;
	private Handler handler;
	private FavoriteTag favoriteTag;
	private ProductsOfFavoriteTagAdapter productsOfFavoriteTagAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_list);
		
		productListView = (ListView)findViewById(R.id.product_list);
		handler = new Handler();
		
		Intent intent = getIntent();
		// The "_favoriteTag" extra must hold a FavoriteTag. Its item list is shared with the
		// adapter and changed in place by deletes.
		favoriteTag = (FavoriteTag)intent.getExtras().get("_favoriteTag");
		
		productsOfFavoriteTagAdapter = 
			new ProductsOfFavoriteTagAdapter(favoriteTag, this, handler);
		
		productListView.setAdapter(productsOfFavoriteTagAdapter);
		productListView.setOnItemClickListener(productsOfFavoriteTagAdapter);
		// Lets long-pressed rows open the menu built in onCreateContextMenu.
		productListView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean processed = false;
		// Returning true consumes the Back key, so the default finish does not run a second time.
		if(keyCode == KeyEvent.KEYCODE_BACK && hasRemovedItems == true) {
			this.closeAndForcePreviousActivityRefresh();
			hasRemovedItems = false;
			processed = true;
		}else
			processed = super.onKeyDown(keyCode, keyEvent);
		return processed;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("编辑收藏");
		// Id 1 is the only id onContextItemSelected handles.
		menu.add(0, 1, 0, "删除");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = true;
		switch(item.getItemId()) {
			case 1:{
				AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				// The row position is used as an index into the tag's item list, so rows must stay
				// in that list's order.
				FavoriteItem favoriteItem = favoriteTag.getFavoriteItems().get(menuInfo.position);
				DeleteFavoriteRequest deleteFavoriteRequest =
					new DeleteFavoriteRequest(favoriteItem, this, this, handler);
				// The request is sent before the local removal, and this activity receives its
				// callbacks.
				deleteFavoriteRequest.doRequest();
				// The item is removed by object and the count is lowered by one to match, without
				// waiting for the server reply.
				favoriteTag.getFavoriteItems().remove(favoriteItem);
				favoriteTag.setTotalItemCount(favoriteTag.getTotalItemCount() - 1);
				hasRemovedItems = true;
				break;
			}
			default:{
				processed = false; break;
			}
		}		
		return processed;
	}
	
	private void closeAndForcePreviousActivityRefresh() {
		Intent intent = new Intent();
		// The caller reads "_has_remove_tag" from this result to know it should refresh.
		intent.putExtra("_has_remove_tag", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void willBeginRequest() {
		// A count of one is treated as the last item, so the screen closes with the refresh result
		// instead of redrawing.
		if(productsOfFavoriteTagAdapter.getCount() == 1)
			this.closeAndForcePreviousActivityRefresh();
		else
			productsOfFavoriteTagAdapter.notifyDataSetChanged();
	}
	public void didSuccessFinishRequest(JSONObject responseJSON) {}
	public void didFailRequest(JSONObject errorJSON) {}
	public void didEndRequest() {}
	
}
