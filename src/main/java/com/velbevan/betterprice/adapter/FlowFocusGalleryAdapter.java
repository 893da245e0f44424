/*
 * Feeds a banner gallery with top merchant promotions. The constructor fires a HomeTopTenRequest
 * at once with this adapter as its delegate, so the gallery stays empty until the response
 * arrives. A successful response replaces both the promotion list and the total count. When the
 * request ends, the gallery is refreshed and, if any row can be shown, the FlowFocusInterface is
 * told to start. Each banner shows the best available image, the buyer count and a discount label,
 * and tapping a banner opens that promotion's screen.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.betterprice.MerchantPromotionActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.adapter.delegate.FlowFocusInterface;
import com.velbevan.betterprice.communication.HomeTopTenRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowFocusGalleryAdapter extends BaseAdapter implements 
        BetterPriceServerRequestDelegate, AdapterView.OnItemClickListener {
    
    /**
     * Null until the first successful response. Each success replaces it with a new list rather
     * than appending to it.
     */
    List<MerchantPromotion> data;
    
    /**
     * Taken from total_promotion_count, and left unchanged when a response lacks that key.
     */
    int totalCount = 0;
    
    Activity context;
    int[] imageSrc;
    
    FlowFocusInterface flowFocusInterface;

    public FlowFocusGalleryAdapter(Activity context, int[] imageSrc, FlowFocusInterface flowfocusinterface) {
        this.context = context;
        this.imageSrc = imageSrc;
        flowFocusInterface = flowfocusinterface;
        
        // A new Handler is bound to the constructing thread's looper, so the adapter must be built
        // on a thread that has one, such as the UI thread.
        HomeTopTenRequest homeTopTenRequest = new HomeTopTenRequest(this, context, new Handler());
        
        homeTopTenRequest.doRequest();
    }
    
    @Override
    public int getCount() {
        // The count comes from total_promotion_count, but never exceeds the promotions received.
        return data == null ? 0 : Math.min(totalCount, data.size());
    }
    
    @Override
    public Object getItem(int position) {
        // Assumes data has been loaded. Positions come from getCount, which never exceeds
        // data.size().
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.flow_focus_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.flow_focus_banner);
        TextView buycount = (TextView) view.findViewById(R.id.flow_focus_buycount);
        TextView discount  = (TextView) view.findViewById(R.id.flow_focus_discount);
        
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setMinimumWidth(320);
        // The loading placeholder is shown first and is replaced here only if the image store
        // returns a bitmap immediately.
        image.setImageResource(R.drawable.usershare_loading_image);
        
        MerchantPromotion merchantPromotion = (MerchantPromotion)this.getItem(position);
        
        String imageUrl = "";
        
        // Image choice falls back from the first big image to the medium URL and then the small
        // URL. If all of them are empty, no image lookup is made.
        if (merchantPromotion.getBigImageUrls().size() > 0) {
            imageUrl = merchantPromotion.getBigImageUrls().get(0);
        } else if (!merchantPromotion.getMediumImageUrl().equals("")) {
            imageUrl = merchantPromotion.getMediumImageUrl();
        } else if (!merchantPromotion.getSmallImageUrl().equals("")) {
            imageUrl = merchantPromotion.getSmallImageUrl();
        }
        
        if (!imageUrl.equals("")) {
            // The cache key joins popularity and promotion id with a separator, e.g. popularity
            // 35 and id "88" give "top_mechant_image_35_88".
            String name = "top_mechant_image_" + merchantPromotion.getPopularity() + "_" + merchantPromotion.getPromotionId();
            
            Bitmap bitmap = ImageStore.imageStore.getImageForBig(name, imageUrl, image, context);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        
        buycount.setText(merchantPromotion.getPopularity() + "人购买");
        // The discount string must parse as a number. The converted text loses its last two
        // characters before display, so it must be at least two characters long.
        String discountStr = StringUtil.convertToDiscountString(BigDecimal.valueOf(Double.parseDouble(merchantPromotion.getDiscount())));
        discount.setText(discountStr.substring(0, discountStr.length() - 2));
        
        return view;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped promotion by id with FLAG_ACTIVITY_CLEAR_TOP, the same way favorite
        // promotions are opened.
        MerchantPromotion merchantPromotion = (MerchantPromotion)this.getItem(position);
        
        Intent intent = new Intent(context, MerchantPromotionActivity.class);
        intent.putExtra("PromotionId", merchantPromotion.getPromotionId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    
    @Override
    public void willBeginRequest() {
    }
    
    @Override
    public void didSuccessFinishRequest(JSONObject responseJSON) {
        LogUtils.i("z", "responseJSON:"+responseJSON.toString());
        
        if (responseJSON.has("total_promotion_count")) {
            totalCount = responseJSON.optInt("total_promotion_count");
        }
        
        if (responseJSON.has("merchant_promotions")) {
            JSONArray merchants = responseJSON.optJSONArray("merchant_promotions");
            
            if (merchants != null) {
                data = new ArrayList<MerchantPromotion>();
                
                // Each entry is read with optJSONObject, so a non-object entry reaches the
                // MerchantPromotion constructor as null.
                for (int i = 0; i < merchants.length(); i++) {
                    MerchantPromotion merchantPromotion = new MerchantPromotion(merchants.optJSONObject(i));
                    data.add(merchantPromotion);
                }
            }
        }
    }
    
    @Override
    public void didFailRequest(JSONObject errorJSON) {
    }
    
    @Override
    public void didEndRequest() {
        // The refresh comes first so the gallery has its rows before startInit runs. startInit is
        // skipped when no row is available, e.g. when data is null or totalCount is 0.
        notifyDataSetChanged();
        
        if(getCount()!=0){
        	flowFocusInterface.startInit();
        	}
    }
}
