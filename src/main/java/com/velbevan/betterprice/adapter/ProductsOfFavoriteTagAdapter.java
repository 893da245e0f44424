/*
 * Pages through the products saved under one FavoriteTag and stores the results on the tag itself
 * rather than in the adapter. startLoading issues a ProductsOfFavoriteTagRequest for the requested
 * page. fetchDataFromResponseJSON appends a FavoriteItem for each entry of the response's prodlist
 * array to the tag's item list, creating that list on first use. hasMore compares the items held
 * so far with the tag's total count, and rows are rendered from each item's ProductItem.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.communication.ProductsOfFavoriteTagRequest;
import com.velbevan.betterprice.model.FavoriteItem;
import com.velbevan.betterprice.model.FavoriteTag;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsOfFavoriteTagAdapter extends LoadableAdapter {

	private FavoriteTag favoriteTag;

    public ProductsOfFavoriteTagAdapter(FavoriteTag _favoriteTag,Activity _context, Handler handler) {
		super(_context, handler);
		favoriteTag=_favoriteTag;
		
	}

    

    @Override
    protected void startLoading(int pageNo, Handler handler) {
    	ProductsOfFavoriteTagRequest productsOfFavoriteTagRequest = new ProductsOfFavoriteTagRequest(
    			                             favoriteTag, this, activity, handler);
    	productsOfFavoriteTagRequest.setPageNo(pageNo);
    	productsOfFavoriteTagRequest.doRequest();
    }

    @Override
    protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
    	// Created lazily so the first page has a list to fill; later pages append to the same
    	// list, so the tag accumulates every loaded page.
    	if (favoriteTag.getFavoriteItems() == null){
    		favoriteTag.setFavoriteItems(new ArrayList<FavoriteItem>());
    	}
    	JSONArray favoriteItemsData = responseJSON.optJSONArray("prodlist");
    	for(int i = 0; favoriteItemsData != null && i < favoriteItemsData.length(); ++i){
    		JSONObject favoriteItemData = favoriteItemsData.optJSONObject(i);
    		FavoriteItem favoriteItem = new FavoriteItem(favoriteTag, favoriteItemData);
    		favoriteTag.getFavoriteItems().add(favoriteItem);
    	}
    	
    }

    @Override
    protected int totalDataCount() {
    	return favoriteTag.getTotalItemCount();
    }

    @Override
    protected int alreadyDataCount() {
        return (favoriteTag.getFavoriteItems() != null) ? favoriteTag.getFavoriteItems().size() : 0;
    }
    
    @Override
	protected boolean hasMore(){
    	// Example: 20 items loaded of a total of 45 gives true; once 45 are held it turns false.
    	return alreadyDataCount() < totalDataCount();
    }
    
    @Override
	protected Object itemOfDataList(int position) {
    	// Null only while no page has been parsed yet.
    	return (favoriteTag.getFavoriteItems() != null) ? favoriteTag.getFavoriteItems().get(position) : null;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		FavoriteItem favoriteItem = (FavoriteItem) getItem(position);
		ProductItem productItem = favoriteItem.getProductItem();
		// Unlike the other adapters here, convertView is handed on to the row helper rather than
		// discarded.
		View view = ViewHelper.createProductRowView(productItem, activity, convertView, parent);
		return view;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		FavoriteItem favoriteItem = (FavoriteItem) getItem(position);
		favoriteItem.getProductItem();
	}


	
}
