/*
 * Lists merchant prices for one product in one of two modes, fixed at construction by
 * againRequest. With againRequest set, the constructor fires a MerchantPriceByProductRequest for
 * the product id with the path segment "normal_prices/". Rows then come from chartsMerchantPrice,
 * which fetchDataFromResponseJSON builds from the response, and the count is zero until then.
 * Without it, rows come from the ProductItem passed in, plus one trailing "show more" row when
 * that item reports more prices. Each row is inflated from price_row and filled from the price
 * entry at its position. A tap opens PriceActivity for that entry or, on the trailing row,
 * ProductPricesActivity for the full list.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.PriceActivity;
import com.velbevan.betterprice.ProductPricesActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantPriceByProductRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ProductPricesAdapter extends LoadableAdapter{
	private boolean againRequest=false;
	/**
	 * Price list handed in by the caller; every tap branch puts it into the outgoing intent, in
	 * both modes.
	 */
	private ProductItem chartsMerchantPrice_old;
	/**
	 * Null until a response is parsed, which is why alreadyDataCount guards it and reports 0
	 * before then.
	 */
	private ProductItem chartsMerchantPrice;
	private String productId;
	private Activity context;
	public ProductPricesAdapter(Activity _context,Handler handler,ProductItem _chartsMerchantPrice,String _productId,boolean _againRequest){
		super(_context, handler);
		context=_context;
		againRequest=_againRequest;
		productId=_productId;
		chartsMerchantPrice_old=_chartsMerchantPrice;
		if(againRequest){
			// The fetch starts here because startLoading is empty for this adapter, so building
			// the adapter with againRequest true is what triggers the request.
			MerchantPriceByProductRequest chartsPriceByProductRequest =new MerchantPriceByProductRequest(this, _context, handler, productId, "normal_prices/");
			chartsPriceByProductRequest.doRequest();
		}
	}

	
	@Override
	protected int alreadyDataCount() {
		// Example: with againRequest false, three prices and isHasMorePrices true, the count is 4
		// and position 3 becomes the "show more" row.
		if(againRequest){
			return (chartsMerchantPrice==null)?0:chartsMerchantPrice.getPriceList().size();
		}else{
			// one extra row for "show more" when further prices exist
			return (chartsMerchantPrice_old.isHasMorePrices())?chartsMerchantPrice_old.getPriceList().size()+1:chartsMerchantPrice_old.getPriceList().size();
		}
		
	}

	

	

	/**
	 * Left empty; loading for this adapter is driven by the constructor instead of by page number.
	 */
	@Override
	protected void startLoading(int pageNo, Handler handler) {
		
	}
	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Replaces rather than appends: each response rebuilds the whole ProductItem from the
		// JSON.
		chartsMerchantPrice=new ProductItem(responseJSON);
		
	}
	@Override
	protected Object itemOfDataList(int position) {
		// Indexes the fetched list directly, so the position must be below its size.
		return chartsMerchantPrice.getPriceList().get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new price_row view is inflated for every row.
		View view = ViewHelper.loadViewFromResourceId(R.layout.price_row, context, parent);
		
		ImageView dealerLogoImage=(ImageView)view.findViewById(R.id.dealerLogoImage);
		TextView priceText=(TextView)view.findViewById(R.id.priceText);
		TextView canNotBeOrderedText=(TextView)view.findViewById(R.id.canNotBeOrderedText);
		View payAtDelivery=view.findViewById(R.id.payAtDelivery);
		View sevenDayChange=view.findViewById(R.id.sevenDayChange);
		View freeFee=view.findViewById(R.id.freeFee);
		if(againRequest){
			dealerLogoImage.setImageBitmap(ImageStore.imageStore.getImage(chartsMerchantPrice.getPriceList().get(position).getMerchantId(), chartsMerchantPrice.getPriceList().get(position).getMerchantLogoURL(), dealerLogoImage, context));
			
			priceText.setText(chartsMerchantPrice.getPriceList().get(position).getPriceDisplay());
			canNotBeOrderedText.setVisibility(View.GONE);
			if(chartsMerchantPrice.getPriceList().get(position).isSupportCOD()){
				payAtDelivery.setVisibility(View.VISIBLE);
			}else{
				payAtDelivery.setVisibility(View.GONE);
			}
			if(chartsMerchantPrice.getPriceList().get(position).isSevenDaysPromise()){
				sevenDayChange.setVisibility(View.VISIBLE);
			}else{
				sevenDayChange.setVisibility(View.GONE);
			}
			// Free fee is derived from the amount: it shows only for a non-null fee equal to zero
			// by compareTo, so a fee of 0.00 counts as free even though BigDecimal.equals would
			// not match it to ZERO.
			if(chartsMerchantPrice.getPriceList().get(position).getFee()!=null&&chartsMerchantPrice.getPriceList().get(position).getFee().compareTo(BigDecimal.ZERO)==0){
				freeFee.setVisibility(View.VISIBLE);
			}else{
				freeFee.setVisibility(View.GONE);
			}
			// A price counts as available only when its display text is non-empty and ordering is
			// allowed; otherwise the placeholder text in the hint color replaces the value set
			// above.
			if(chartsMerchantPrice.getPriceList().get(position).getPriceDisplay()!=null&&!chartsMerchantPrice.getPriceList().get(position).getPriceDisplay().equals("")&&chartsMerchantPrice.getPriceList().get(position).isOrderAllowed()){
				priceText.setText(chartsMerchantPrice.getPriceList().get(position).getPriceDisplay());
				priceText.setTextColor(activity.getResources().getColor(R.color.price_color));
			}else{
				priceText.setText("暂缺");
				priceText.setTextColor(activity.getResources().getColor(R.color.hint_color));
			}
			
		}else{
			// The one extra row counted when more prices exist is the only position at or past the
			// list size, and it takes the else branch.
			if(position<chartsMerchantPrice_old.getPriceList().size()){
				dealerLogoImage.setImageBitmap(ImageStore.imageStore.getImage(chartsMerchantPrice_old.getPriceList().get(position).getMerchantId(), chartsMerchantPrice_old.getPriceList().get(position).getMerchantLogoURL(), dealerLogoImage, context));
				priceText.setText(chartsMerchantPrice_old.getPriceList().get(position).getPriceDisplay());
				canNotBeOrderedText.setVisibility(View.GONE);
				if(chartsMerchantPrice_old.getPriceList().get(position).isSupportCOD()){
					payAtDelivery.setVisibility(View.VISIBLE);
				}else{
					payAtDelivery.setVisibility(View.GONE);
				}
				if(chartsMerchantPrice_old.getPriceList().get(position).isSevenDaysPromise()){
					sevenDayChange.setVisibility(View.VISIBLE);
				}else{
					sevenDayChange.setVisibility(View.GONE);
				}
				// In this mode the free-fee flag comes from isFreeFee rather than from the fee
				// amount.
				if(chartsMerchantPrice_old.getPriceList().get(position).isFreeFee()){
					freeFee.setVisibility(View.VISIBLE);
				}else{
					freeFee.setVisibility(View.GONE);
				}
				// Unlike the fetched mode, isOrderAllowed is not checked here, and an empty price
				// hides the price text entirely instead of showing the placeholder.
				if(chartsMerchantPrice_old.getPriceList().get(position).getPriceDisplay()==null||chartsMerchantPrice_old.getPriceList().get(position).getPriceDisplay().equals("")){
					priceText.setText("暂缺");
					priceText.setVisibility(View.GONE);
					priceText.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}else{
					priceText.setText(chartsMerchantPrice_old.getPriceList().get(position).getPriceDisplay());
					priceText.setTextColor(activity.getResources().getColor(R.color.price_color));
				}
				
		    }else{
			    // The price_row parts are hidden, then the view is replaced by a common_listview
			    // layout with its list hidden and its title set to the "show more" text, so only
			    // that title is returned.
			    view.findViewById(R.id.price_relativeLayout).setVisibility(View.GONE);
			    view.findViewById(R.id.price_framelayout).setVisibility(View.GONE);
				view=ViewHelper.loadViewFromResourceId(R.layout.common_listview, context, parent);
				TextView title=(TextView) view.findViewById(R.id.common_final_title);
				ListView listview=(ListView)view.findViewById(R.id.common_final_listView);
				listview.setVisibility(View.GONE);
				title.setText("查看更多...");
				title.setTextSize(20);
				title.setTextColor(activity.getResources().getColor(R.color.product_spec_color));
		    }
	    }
		return view;
	}


	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// In fetched mode the tapped entry comes from the fetched list, while the passed-in
		// ProductItem still travels along as chartsMerchantPrice.
		if(this.againRequest==true)
        {
			   Intent intent = new Intent(context,PriceActivity.class);		
		
	           intent.putExtra("chartsMerchantPrice", chartsMerchantPrice_old);
	           intent.putExtra("MerchantInfo", chartsMerchantPrice.getPriceList().get(position));
		       context.startActivity(intent);	
        }else
        {
        	if(position<(this.chartsMerchantPrice_old.getPriceList().size())){
        	   Intent intent = new Intent(context,PriceActivity.class);		
		 
               intent.putExtra("chartsMerchantPrice", chartsMerchantPrice_old);
               intent.putExtra("MerchantInfo", this.chartsMerchantPrice_old.getPriceList().get(position));
   		       context.startActivity(intent);
               
             }else{
        	    // The trailing row opens ProductPricesActivity with the product id and the
        	    // passed-in list under the keys _id and _chartsMerchantPrice.
        	    Intent intent = new Intent(context,ProductPricesActivity.class);		
        
                intent.putExtra("_id", this.chartsMerchantPrice_old.getProductId());
                intent.putExtra("_chartsMerchantPrice", this.chartsMerchantPrice_old);
    		    context.startActivity(intent);
    		      
             }
        }
			
			
	}
}
