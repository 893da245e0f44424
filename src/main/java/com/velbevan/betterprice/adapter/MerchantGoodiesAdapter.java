/*
 * Lists merchant top lists from a MerchantTopListRequest, one row per entry with logo, title and
 * description. Each successful response is parsed whole into a new MerchantGoodies, so the rows
 * are those of the latest response. The counts LoadableAdapter uses come from that object's
 * getMerchantTopLists() size. getView is not overridden, so a next page is requested only through
 * onItemClick on the more row, and an entry click opens MerchantTopListActivity for its list id.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.betterprice.MerchantTopListActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantTopListRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantGoodies;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class MerchantGoodiesAdapter extends LoadableAdapter {
	
	/**
	 * Null until the first successful response; alreadyDataCount reads that as zero rows.
	 */
	private MerchantGoodies  chartsListGroup;
	private Activity context;	
	
	public MerchantGoodiesAdapter(Activity context, Handler handler) {
        super(context, handler);
        this.context = context;
    }

    @Override
    protected int alreadyDataCount() {
        return chartsListGroup == null ? 0 : chartsListGroup.getMerchantTopLists().size();
    }

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Replaces the previous object instead of appending to it.
		chartsListGroup = new MerchantGoodies(responseJSON);		
	}
	
	@Override
	protected Object itemOfDataList(int position) {
		return null;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
	
	@Override
    protected void onDataItemClick(AdapterView<?> parent, View view, final int position, long id) {        
        Intent intent = new Intent(context, MerchantTopListActivity.class);
        // Only positions below numberOfDataList reach this method, so the get call stays within
        // the list.
        intent.putExtra("list_id", chartsListGroup.getMerchantTopLists().get(position).getListId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
    }
	
	@Override
	protected void startLoading(int pageNo, Handler handler) {
	    // Sets the page number from the base class before sending, with this adapter as the
	    // request's delegate.
	    MerchantTopListRequest chartsListRequest = new MerchantTopListRequest(this, context, handler);
	    chartsListRequest.setPageNo(pageNo);
	    chartsListRequest.doRequest();		
	}

    @Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
    	View view = ViewHelper.loadViewFromResourceId(R.layout.merchant_goodies_list_row, context, parent);
    	ImageView charts_list_image = (ImageView)view.findViewById(R.id.merchant_goodies_list_image);
    	TextView charts_list_title = (TextView)view.findViewById(R.id.merchant_goodies_list_title);
    	TextView charts_list_description = (TextView)view.findViewById(R.id.merchant_goodies_list_description);
    	// ImageStore is given the merchant name, logo URL, image view and activity, and the bitmap
    	// it returns is set at once.
    	Bitmap bitmap_images = ImageStore.imageStore.getImage(chartsListGroup.getMerchantTopLists().get(position).getMerchantName(),chartsListGroup.getMerchantTopLists().get(position).getLogoImageUrl(), charts_list_image, context);
		charts_list_image.setImageBitmap(bitmap_images);
		charts_list_title.setText(chartsListGroup.getMerchantTopLists().get(position).getTitle());
		charts_list_description.setText(chartsListGroup.getMerchantTopLists().get(position).getDescription());
		return view;
	} 
}
