/*
 * Static helpers that inflate layouts and fill them from model objects. They build list rows for
 * products, merchant top-list promotions, promotion categories, promotion types and Taobao items.
 * They also append detail sections to the calling Activity's LinearLayout with id
 * product_layout_common_list_linearlayout, build a spinner adapter and a receiver adapter, and
 * show error dialogs. Inflation goes through loadViewFromResourceId, which never attaches to the
 * parent. The section builders each add to the container, so the order of calls sets the on-screen
 * order. The class keeps no state of its own; images come from the shared ImageStore.imageStore,
 * and each returned bitmap is set on its ImageView at once.
 */
package com.velbevan.betterprice.view.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velbevan.betterprice.BuyNowActivity;
import com.velbevan.betterprice.ProductCommentsActivity;
import com.velbevan.betterprice.ProductDescriptionActivity;
import com.velbevan.betterprice.ProductImagesActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.adapter.OrderReceiverAdapter;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.MerchantTopList;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.model.PromotionCategory;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.view.ProductInfoView;
import com.velbevan.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The methods fall into four groups: adapter row builders, which take convertView and parent;
 * section builders, which append to the Activity's container and return nothing; adapter
 * factories; and dialog helpers.
 */
public class ViewHelper {
	/**
	 * Reuses convertView only when its tag is "product_row". A null view, or a recycled view with
	 * another tag, gets a fresh product_row layout, which is then tagged so later calls can reuse
	 * it.
	 */
	public static View createProductRowView(ProductItem item, Activity activity, View convertView, ViewGroup parent) {
		String rowTagName = "product_row";
		if (convertView == null || !rowTagName.equals(convertView.getTag())) {
			convertView = loadViewFromResourceId(R.layout.product_row, activity, parent);
			convertView.setTag(rowTagName);
		}
		ImageView imageView = (ImageView)convertView.findViewById(R.id.productImage);
		// The local cache name joins the "product_list_" prefix with the product id, and the small
		// image URL is the source. The ImageView is passed in along with the Activity.
		Bitmap image = ImageStore.imageStore.getImageForBig("product_list_" + item.getProductId(), item.getSmallImageURL(), imageView, activity);
		imageView.setImageBitmap(image);
		
		TextView txtTitle = (TextView)convertView.findViewById(R.id.productTitleText);
		txtTitle.setText(item.getName());
		
		// The else branch clears the text because a recycled row may still show the previous
		// item's short description.
		if (item.getShortDescription() != null) {
			TextView txtSpec = (TextView)convertView.findViewById(R.id.productShortSpecText);
			txtSpec.setText(item.getShortDescription());
		} else {
			((TextView)convertView.findViewById(R.id.productShortSpecText)).setText("");
		}
		
		RatingBar ratingBar = (RatingBar)convertView.findViewById(R.id.productEvaluationRating);
		// floatValue() needs getUserEvaluation() to be non-null, or this line throws a
		// NullPointerException.
		ratingBar.setRating(item.getUserEvaluation().floatValue());
		TextView txtPriceRange = (TextView)convertView.findViewById(R.id.productPriceRangeText);
		// A blank price range hides the merchant label and shows the placeholder text in
		// hint_color. The other branch sets price_color back, because a recycled row may still be
		// in hint_color.
		if(StringUtil.isBlank(item.getPriceRange())){
			convertView.findViewById(R.id.productcentertext).setVisibility(View.GONE);
			txtPriceRange.setText("暂缺");
			txtPriceRange.setTextColor(activity.getResources().getColor(R.color.hint_color));
		}else{
		// The merchant label shows only when the range has no "～", the range is not empty, and
		// either the price list has exactly one entry, or its first entry has display text and its
		// second has none. Example: entries A "12" and B "" with range "12" show "A:". An empty
		// price list fails both size tests before get(0) is reached, so the label is hidden.
		if((item.getPriceList().size() == 1||
				( item.getPriceList().size()>1&&!item.getPriceList().get(0).getPriceDisplay().equals("")&&item.getPriceList().get(1).getPriceDisplay().equals("")))&&
				!item.getPriceRange().contains("～")&&
				!item.getPriceRange().equals("")){
			TextView productcentertext=(TextView)convertView.findViewById(R.id.productcentertext);
			productcentertext.setVisibility(View.VISIBLE);
			// The label is the first merchant's name followed by a colon.
			productcentertext.setText(item.getPriceList().get(0).getMerchantName()+":");
			// Names of 5 characters use size 14 and names of 6 or more use size 12. Names of 4 or
			// fewer use the layout's size, 16.
			if(item.getPriceList().get(0).getMerchantName().length()>4&&
					item.getPriceList().get(0).getMerchantName().length()<6){
				productcentertext.setTextSize(14);
			}else if(item.getPriceList().get(0).getMerchantName().length()>=6){
				productcentertext.setTextSize(12);
			}else{
				// Setting 16 here matters for recycled rows, which may still carry 14 or 12 from a
				// longer name shown earlier.
				productcentertext.setTextSize(16);
			}
			
		}
		else
			convertView.findViewById(R.id.productcentertext).setVisibility(View.GONE);
		// The range text and price_color apply whether or not the merchant label was shown.
		txtPriceRange.setText(item.getPriceRange());
		txtPriceRange.setTextColor(activity.getResources().getColor(R.color.price_color));
		}
		return convertView;
	}
	
	/**
	 * Returns convertView when it is already a ProductInfoView; otherwise it inflates product_info
	 * and casts it. The cast throws ClassCastException unless that layout's root is a
	 * ProductInfoView. No field of the view is filled here.
	 */
	public static View createProductInfoView(ProductItem item, Context activity, View convertView, ViewGroup parent) {
		ProductInfoView view;
		if (convertView == null || !(convertView instanceof ProductInfoView)) {
			view = (ProductInfoView)loadViewFromResourceId(R.layout.product_info, activity, parent);
		} else {
			view = (ProductInfoView)convertView;
		}
		return view;
	}
	/**
	 * Nothing is inflated here, so convertView must be a non-null row that holds the category type
	 * text, tab text and image. The row text is the category name with its promotion count in
	 * parentheses.
	 */
	public static View createMerchantCategoryTreeView(Activity context, View convertView,
	ViewGroup paren,PromotionCategory promotionCategory, boolean disPlay) {
		String title = "";
		String Category_name = promotionCategory.getCategoryName();
		String Category_promotion_count = promotionCategory.getCategoryPromotionCount();
		
		TextView chart_item_categorytreetype = (TextView) convertView
		.findViewById(R.id.merchant_category_categorytreetype);
		TextView charts_item_categorytree_name=(TextView) context
		.findViewById(R.id.merchant_category_categorytree_name);
		charts_item_categorytree_name.setText(title);
		
		TextView merchant_category_Tab=(TextView) convertView
		.findViewById(R.id.merchant_category_Tab);
		ImageView merchant_category_image=(ImageView) convertView
		.findViewById(R.id.merchant_category_image);
		String Tab="";
		// Builds the indent from one tab character per getParent() level. Example: a level of 2
		// gives "\t\t", and 0 gives an empty indent.
		for(int i=0;i<promotionCategory.getParent();i++){
			Tab=Tab+"\t";
		}
		if(Tab.equals("")){
			Tab="";
		}
		merchant_category_Tab.setText(Tab);
		// When disPlay is false the icon's visibility is left as the row had it. The icon
		// points south when expanded and east when
		// collapsed, and shows the reminder drawable when there are no subcategories.
		if (disPlay) {
			merchant_category_image.setVisibility(View.VISIBLE);
			if(promotionCategory.getSubCategorys()!=null){
				if(promotionCategory.isExpand()){
					merchant_category_image.setImageResource(R.drawable.circle_south);
				}else{
					merchant_category_image.setImageResource(R.drawable.circle_east);
				}
				
				
			}else{
				merchant_category_image.setImageResource(R.drawable.reminder);
			}
		}

		// Example: name "Books" and count "12" give "Books(12)".
		chart_item_categorytreetype.setText(Category_name+"("+Category_promotion_count+")");
		return convertView;
	}
	/**
	 * Ignores any convertView and inflates a fresh merchant_top_list_row on every call. Layout
	 * depends on promotionType: types other than "deadline" and "group" show a description and
	 * price, while those two show a flash-sale price and a time line. The title string picks a
	 * special variant.
	 */
	public static View createMerchantTopListView(Activity activity, View convertView, ViewGroup parent, String title, MerchantPromotion item) {
		String promotionType = item.getPromotionType();
		convertView = loadViewFromResourceId(R.layout.merchant_top_list_row, activity, parent);
		convertView.setTag("merchant_top_list_row");
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.merchant_top_list_CommonItem_pic);
		TextView ChartsCommonItemText1 = (TextView) convertView.findViewById(R.id.merchant_top_list_CommonItemText1);
		TextView ChartsCommonItemText2Left= (TextView) convertView.findViewById(R.id.merchant_top_list_CommonItemText2_left);
		TextView ChartsCommonItemText2 = (TextView) convertView.findViewById(R.id.merchant_top_list_CommonItemText2);
		TextView ChartsCommonItemText3 = (TextView) convertView.findViewById(R.id.merchant_top_list_CommonItemText3);
		// The cache name joins "promotion_small_" with the promotion id.
		Bitmap bitmap_images = ImageStore.imageStore.getImageForBig("promotion_small_" + item.getPromotionId(), item.getSmallImageUrl(), imageView, activity);
		imageView.setImageBitmap(bitmap_images);
		
		
		// Plain promotion types take this branch. A title equal to the one literal list name gets
		// the extra countdown handling below; any other title goes to the final else.
		if(!promotionType.equals("deadline")&&!promotionType.equals("group")){

			if(title.equals("当当促销榜")){
				// Content ending in the given literal character is treated as a countdown. The
				// prefix label is shown, the price goes on the second line in red, and the content
				// goes on the third line after a prefix. Empty content shows the expired text
				// instead.
				if(item.getPromotionContent().endsWith("秒")){
					ChartsCommonItemText2Left.setVisibility(View.VISIBLE);
					ChartsCommonItemText2Left.setText("抢购价：");
					ChartsCommonItemText2.setTextColor(Color.RED);
					// Price text counts as missing when it is empty or is the literal string
					// "null". In that case the placeholder is shown.
					ChartsCommonItemText2.setText(item.getPriceDisplay().equals("") || item.getPriceDisplay().equals("null") ? "暂缺": item.getPriceDisplay());
					
					ChartsCommonItemText3.setText(item.getPromotionContent().equals("") ? "已过期":"剩余："+item.getPromotionContent());
					ChartsCommonItemText3.getPaint().setFakeBoldText(true);
					if(item.getPriceDisplay().equals("")||item.getPriceDisplay().equals("null")){
						ChartsCommonItemText2.setTextColor(activity.getResources().getColor(R.color.hint_color));
					}
				}else{
					// Without the countdown suffix, the second line shows the short description,
					// or the promotion content when the description is empty. The third line shows
					// the bold price or the placeholder.
					ChartsCommonItemText2.setText(item.getShortDescription().equals("") ? item.getPromotionContent():item.getShortDescription());
					ChartsCommonItemText3.setText(item.getPriceDisplay().equals("") || item.getPriceDisplay().equals("null") ? "暂缺":item.getPriceDisplay());
					ChartsCommonItemText3.getPaint().setFakeBoldText(true);
					if(item.getPriceDisplay().equals("")||item.getPriceDisplay().equals("null")){
						ChartsCommonItemText3.setTextColor(activity.getResources().getColor(R.color.hint_color));
					}

				}
				// Runs after either inner branch. In the countdown case the third line holds the
				// remaining-time text, so that text also turns hint_color when the price is
				// missing.
				if(item.getPriceDisplay().equals("") || item.getPriceDisplay().equals("null")){
					ChartsCommonItemText3.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}
			
			}else{
				ChartsCommonItemText2.setText(item.getShortDescription().equals("") ? item.getPromotionContent():item.getShortDescription());
				ChartsCommonItemText3.setText(item.getPriceDisplay().equals("") || item.getPriceDisplay().equals("null")? "暂缺":item.getPriceDisplay());
				ChartsCommonItemText3.getPaint().setFakeBoldText(true);
			if(item.getPriceDisplay().equals("") || item.getPriceDisplay().equals("null")){
				ChartsCommonItemText3.setTextColor(activity.getResources().getColor(R.color.hint_color));
			}

			}
		}
		else {
			// For "deadline" and "group" types, the second line carries the price under the prefix
			// label, and the third carries the time state.
			ChartsCommonItemText2Left.setVisibility(View.VISIBLE);
			ChartsCommonItemText2Left.setText("抢购价：");
			String deadLine=item.getPromotionDeadline();
			// The deadline string is read as seconds, possibly fractional, and scaled to
			// milliseconds to compare with System.currentTimeMillis(). Example: "12.5" becomes
			// 12500. A null string throws NullPointerException, and a non-numeric one throws
			// NumberFormatException.
			long dealDeadLine=( long)(Double.parseDouble(deadLine)*1000);
			long nowTime=System.currentTimeMillis();
			// A past deadline shows the expired text with both lines in grey (102,102,102).
			// Otherwise "group" rows get the deadline prefix and "deadline" rows get the remaining
			// prefix, with orange price and red time text.
			if(dealDeadLine<nowTime){
				ChartsCommonItemText3.setText("已过期");
				ChartsCommonItemText2.setTextColor(Color.argb(255, 102, 102, 102));
				ChartsCommonItemText3.setTextColor(Color.argb(255, 102, 102, 102));
			}else{
				if(promotionType.equals("group"))
				ChartsCommonItemText3.setText("截止时间："+item.getPromotionContent());
				else
					ChartsCommonItemText3.setText("剩余："+item.getPromotionContent());
				ChartsCommonItemText2.setTextColor(Color.argb(255, 255, 121, 0));
				ChartsCommonItemText3.setTextColor(Color.RED);
			}
			TextPaint tp2 = ChartsCommonItemText2.getPaint(); 
			tp2.setFakeBoldText(true);
			// The price here is set as it comes from the item, with no placeholder for empty or
			// "null" values.
			ChartsCommonItemText2.setText(item.getPriceDisplay());
		}
		// The product name is set last, the same in every branch.
		ChartsCommonItemText1.setText(item.getProductName());
		return convertView;
	}
	
	
	/**
	 * Appends two views to the Activity's container: a common_listview header holding only the
	 * title, then a merchant_price_view panel. When priceatdealer is null, every value comes from
	 * chartsItem. Otherwise only priceatdealer is read, and chartsItem is not touched after this
	 * point.
	 */
	public static void createMerchantPriceInfoByBuy (Activity context, String titlesrc,MerchantPromotion chartsItem,PriceAtDealer priceatdealer) {
		LinearLayout linearlayout = (LinearLayout)context.findViewById(R.id.product_layout_common_list_linearlayout);
		// Inflated with a null parent; the view gets its layout parameters when addView places it
		// in the container.
		View view_common_listview = loadViewFromResourceId(R.layout.common_listview, context, null);
		TextView title = (TextView)view_common_listview.findViewById(R.id.common_final_title);
		ListView listView = (ListView)view_common_listview.findViewById(R.id.common_final_listView);
		title.setText(titlesrc);
		listView.setVisibility(View.GONE);
		linearlayout.addView(view_common_listview);
		
		
		View priveinfoview = loadViewFromResourceId(R.layout.merchant_price_view, context, null);
        
		ImageView LogoImage = (ImageView)priveinfoview.findViewById(R.id.merchant_price_LogoImage);
		TextView charts_buy_product_text1 = (TextView)priveinfoview.findViewById(R.id.merchant_price_text1);
		TextView charts_buy_product_text_info = (TextView)priveinfoview.findViewById(R.id.merchant_price_text_info);
		TextView charts_buy_product_text2 = (TextView)priveinfoview.findViewById(R.id.merchant_price_text2);
		TextView charts_buy_product_text3 = (TextView)priveinfoview.findViewById(R.id.merchant_price_text3);
		
		Button charts_buy_product_Button =(Button)priveinfoview.findViewById(R.id.merchant_price_buyButton);
		charts_buy_product_Button.setText("直接购买");
		Button toWebSiteButton =(Button)priveinfoview.findViewById(R.id.merchant_price_towebsite);
		toWebSiteButton.setText("去网站购买");
		
		// These three badge views are shown or hidden from the source's cash-on-delivery,
		// seven-day and fee values.
		final View payAtDeliveryView = priveinfoview.findViewById(R.id.payAtDelivery);
		final View sevenDayChangeView = priveinfoview.findViewById(R.id.sevenDayChange);
		final View freeFeeView = priveinfoview.findViewById(R.id.freeFee);
		
		if(priceatdealer==null){
         
		// The promotion encodes flags as ints and compares them with 1. The fee counts as free
		// only when getFee() is exactly 0.
		if (chartsItem.getIsSupportCod() == 1) {
			payAtDeliveryView.setVisibility(View.VISIBLE);
		} else {
			payAtDeliveryView.setVisibility(View.GONE);
		}
		if (chartsItem.getIs7daysPromise() == 1) {
			sevenDayChangeView.setVisibility(View.VISIBLE);
		} else {
			sevenDayChangeView.setVisibility(View.GONE);
		}
		if (chartsItem.getFee() == 0) {
			freeFeeView.setVisibility(View.VISIBLE);
		} else {
			freeFeeView.setVisibility(View.GONE);
			// A non-free fee hides the free badge and shows the estimate line instead, made from a
			// literal prefix and getFeeDisplay().
			charts_buy_product_text_info.setVisibility(View.VISIBLE);
			charts_buy_product_text_info.setText("预估运费  "+chartsItem.getFeeDisplay());
		}
		 
		// Anonymous listeners can only capture final locals, so the parameters are copied into
		// final variables.
		final Activity contextInner = context;
		final MerchantPromotion chartsItemInner = chartsItem;
		if(chartsItem.getOrderAllowed() == 0 || (chartsItem.getPriceDisplay().equals("") && chartsItem.getPrice().equals("")) )
			    charts_buy_product_Button.setVisibility(View.GONE);
	    // This if/else sets the final button visibility: visible only when getOrderAllowed() is 1
	    // and the price display is not empty. Example: allowed 1 with display "" hides it.
	    if(chartsItem.getOrderAllowed() == 1 && !chartsItem.getPriceDisplay().equals(""))
	    	      charts_buy_product_Button.setVisibility(View.VISIBLE);
	    else
	    	  charts_buy_product_Button.setVisibility(View.GONE);
	    
	    // A tap opens BuyNowActivity and passes the whole MerchantPromotion under the key
	    // "_merchantInfo".
	    charts_buy_product_Button.setOnClickListener(new Button.OnClickListener(){
       		@Override
            public void onClick(View v) {
       		Intent intent = new Intent(contextInner, BuyNowActivity.class);
				intent.putExtra("_merchantInfo", chartsItemInner);
				contextInner.startActivity(intent);
       		}
       		});
       		// Visibility is decided by the mobile product URL being non-blank. The tap opens
       		// getMerchantProductUrl() with ACTION_VIEW, so the system picks an app that handles
       		// that URI.
       		if (!StringUtil.isBlank(chartsItem.getMerchantProductMobileUrl())) {
				toWebSiteButton.setVisibility(View.VISIBLE);
				final String merchantProductURL = chartsItem.getMerchantProductUrl();
				toWebSiteButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						Uri uri = Uri.parse(merchantProductURL);
						Intent ActionIntent=new Intent(Intent.ACTION_VIEW, uri);
						contextInner.startActivity(ActionIntent);
					}
					
				});
			} else {
				toWebSiteButton.setVisibility(View.GONE);
			}
       		
       		// The logo's cache name joins the merchant id, "LogoImage" and the promotion id. The
       		// bitmap is applied only when non-null, so otherwise the layout's own image stays.
       		Bitmap bitmap = ImageStore.imageStore.getImage(chartsItem.getMerchantId()+"LogoImage"+chartsItem.getPromotionId(), chartsItem.getMerchantLogoUrl(), LogoImage, context);
       		if (bitmap != null) 
       			 LogoImage.setImageBitmap(bitmap);
       		
       		// An empty or "null" price display shows the placeholder in the price line.
       		charts_buy_product_text1.setText(chartsItem.getPriceDisplay().equals("") || chartsItem.getPriceDisplay().equals("null") || chartsItem.getPriceDisplay() == null? "暂缺": chartsItem.getPriceDisplay());
       		// A non-empty special offer shows the merchant name with a literal suffix and the
       		// offer text below it. An empty one hides both lines.
       		if (!chartsItem.getMerchantSpecialOffer().equals("")) {
				charts_buy_product_text2.setText(chartsItem.getMerchantName() + " 特别活动");
				charts_buy_product_text3.setText(chartsItem.getMerchantSpecialOffer());
			} else {
				charts_buy_product_text2.setVisibility(View.GONE);
				charts_buy_product_text3.setVisibility(View.GONE);
			}
		
		}else{
			  
			// PriceAtDealer exposes these flags as booleans, so no number comparison is needed.
			if (priceatdealer.isSupportCOD()) {
				payAtDeliveryView.setVisibility(View.VISIBLE);
			} else {
				payAtDeliveryView.setVisibility(View.GONE);
			}
			if (priceatdealer.isSevenDaysPromise()) {
				sevenDayChangeView.setVisibility(View.VISIBLE);
			} else {
				sevenDayChangeView.setVisibility(View.GONE);
			}
			if (priceatdealer.isFreeFee()) {
				freeFeeView.setVisibility(View.VISIBLE);
			} else {
				freeFeeView.setVisibility(View.GONE);
				charts_buy_product_text_info.setVisibility(View.VISIBLE);
				charts_buy_product_text_info.setText("预估运费  "+priceatdealer.getFeeDisplay());
			}
			final Activity contextInner = context;
			final PriceAtDealer priceAtDealerInner = priceatdealer;
			// The button is hidden when ordering is not allowed or the price display is null,
			// "null" or empty. Otherwise it keeps the visibility set in the inflated layout.
			if(!priceatdealer.isOrderAllowed( ) || priceAtDealerInner.getPriceDisplay() == null || priceatdealer.getPriceDisplay().equals("null")|| priceAtDealerInner.getPriceDisplay().equals(""))
				charts_buy_product_Button.setVisibility(View.GONE);
			charts_buy_product_Button.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
				Intent intent = new Intent(contextInner, BuyNowActivity.class);
				// The dealer variant passes its object under "_priceAtDealer" instead of
				// "_merchantInfo".
				intent.putExtra("_priceAtDealer", priceAtDealerInner);
				contextInner.startActivity(intent);
				}
				});
			if (!StringUtil.isBlank(priceatdealer.getMerchantProductMobileURL())) {
				toWebSiteButton.setVisibility(View.VISIBLE);
				// As in the promotion branch, the tap opens the non-mobile URL, and the mobile URL
				// only decides whether the button shows.
				final String merchantProductURL = priceatdealer.getMerchantProductURL();
				toWebSiteButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Uri uri = Uri.parse(merchantProductURL);
						Intent ActionIntent=new Intent(Intent.ACTION_VIEW, uri);
						contextInner.startActivity(ActionIntent);
					}
					
				});
			} else {
				toWebSiteButton.setVisibility(View.GONE);
			}
			// The cache name uses the price id in place of the promotion id. Here the bitmap is
			// set even when null.
			Bitmap bitmap = ImageStore.imageStore.getImage(priceatdealer.getMerchantId()+"LogoImage"+priceatdealer.getPriceId(), priceatdealer.getMerchantLogoURL(), LogoImage, context);
			LogoImage.setImageBitmap(bitmap);
			charts_buy_product_text1.setText(priceatdealer.getPriceDisplay()==null || priceatdealer.getPriceDisplay().equals("") || priceatdealer.getPriceDisplay().equals("null") ? "暂缺": priceatdealer.getPriceDisplay());
			// A missing price also turns the placeholder hint_color in this branch.
			if(priceatdealer.getPriceDisplay() == null || priceatdealer.getPriceDisplay().equals("") || priceatdealer.getPriceDisplay().equals("null")){
				charts_buy_product_text1.setTextColor(context.getResources().getColor(R.color.hint_color));
			}
			
			if (!priceatdealer.getMerchantSpecialOffer().equals("")) {
				charts_buy_product_text2.setText(priceatdealer.getMerchantName() + " 特别活动");
				charts_buy_product_text3.setText(priceatdealer.getMerchantSpecialOffer());
			} else {
				charts_buy_product_text2.setVisibility(View.GONE);
				charts_buy_product_text3.setVisibility(View.GONE);
			}
		}
		// Added after the header, so the title sits directly above the panel.
		linearlayout.addView(priveinfoview);
	}

	/**
	 * Adds one section: the title, plus the about text shown in the info view, with the list
	 * hidden.
	 */
	public static void createMerchantAboutMerchant (Activity context,String titlesrc, String aboutInfo) {
		LinearLayout linearlayout = (LinearLayout)context.findViewById(R.id.product_layout_common_list_linearlayout);
		View view_common_listview = loadViewFromResourceId(R.layout.common_listview, context, null);
		TextView title = (TextView)view_common_listview.findViewById(R.id.common_final_title);
		ListView listView = (ListView)view_common_listview.findViewById(R.id.common_final_listView);
		TextView info = (TextView)view_common_listview.findViewById(R.id.common_final_info);
		title.setText(titlesrc);
		info.setText(aboutInfo);
		info.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		linearlayout.addView(view_common_listview);
	}
	
	/**
	 * Fills a product_info view from the ProductItem and wraps it in a common_listview section
	 * whose title and list are hidden. The section is added to the container. The image,
	 * description and rating rows become tappable only when their data exists: a medium image URL,
	 * an HTML description, or a comment count above zero.
	 */
	public static void createProductInfo(Activity contextActivity,ProductItem productItem,String titleSrc){
	final Activity context =contextActivity;	
	final ProductItem product = productItem;
	View productview = loadViewFromResourceId(R.layout.product_info, context, null);
	ImageView productImage = (ImageView)productview.findViewById(R.id.productImage);
	
	LinearLayout product_RatingBar_linearlayout=(LinearLayout) productview.findViewById(R.id.product_RatingBar_linearlayout);
	// The rating block is hidden here, shown again further down, then hidden once more when there
	// are no comments. The net result is that it shows only when getCommentCount() is above 0.
	product_RatingBar_linearlayout.setVisibility(View.GONE);
	TextView productTitleText = (TextView)productview.findViewById(R.id.productTitleText);
	TextView productSpec_1_Text = (TextView)productview.findViewById(R.id.productSpec_1_Text);
	TextView productOriginalPriceText = (TextView)productview.findViewById(R.id.productOriginalPriceText);
	ImageView imagearrow =(ImageView)productview.findViewById(R.id.product_info_image_arrow);
	ImageView infoarrow =(ImageView)productview.findViewById(R.id.product_info_info_arrow);
	ImageView ratearrow =(ImageView)productview.findViewById(R.id.product_info_rate_arrow);
	LogUtils.i("z","chartsMerchantPrice.getBigImageURL()："+product.getBigImageURL());
	String localName = "product_big_image_" + productItem.getProductId();
	// The big image URL is loaded under the name built just above.
	Bitmap bitmap = ImageStore.imageStore.getImageForBig(localName, product.getBigImageURL(), productImage, context);
	productImage.setImageBitmap(bitmap);
	// The tap target depends on the medium image URL, not on the big image URL loaded above. The
	// selector background gives the row pressed feedback.
	if(!product.getMediumImageURL().equals("")){
		imagearrow.setVisibility(View.VISIBLE);
		final RelativeLayout imageRelative = (RelativeLayout)productview.findViewById(R.id.product_info_image_relative);
		imageRelative.setBackgroundResource(android.R.drawable.list_selector_background);
		imageRelative.setOnClickListener(new Button.OnClickListener(){
		   @Override
		  public void onClick(View v) {    	 
			   Intent intent = new Intent(context, ProductImagesActivity.class);
		       // The whole ProductItem goes to ProductImagesActivity under the key
		       // "chartsMerchantPrice".
		       intent.putExtra("chartsMerchantPrice", product);
			   context.startActivity(intent);
		}
		});
	}
	productTitleText.setText(product.getName());
	productSpec_1_Text.setText(product.getShortDescription());
	
	// A non-blank original price is drawn struck through. A blank one hides the view.
	if(!StringUtil.isBlank(product.getOriginalPriceDisplay())){
		TextPaint textPaint = productOriginalPriceText.getPaint();
		textPaint.setStrikeThruText(true);
		productOriginalPriceText.setText(product.getOriginalPriceDisplay());
	}else{
		productOriginalPriceText.setVisibility(View.GONE);
	}
	if(product.isHasHTMLDescription()){
		infoarrow.setVisibility(View.VISIBLE);
		final RelativeLayout productInfoRelative = (RelativeLayout)productview.findViewById(R.id.product_info_productinfo_relative);
		productInfoRelative.setBackgroundResource(android.R.drawable.list_selector_background);
		productInfoRelative.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent(context, ProductDescriptionActivity.class);
			       intent.putExtra("product_id", product.getProductId());
			       // The "product" descriptionType, with the product id, separates this from the
			       // promotion detail, which sends "merchant" with the promotion id.
			       intent.putExtra("descriptionType", "product");
				   context.startActivity(intent);
			}
			});
	}
	
	RatingBar productEvaluationRating = (RatingBar)productview.findViewById(R.id.productEvaluationRating);
	TextView productEvaluationText = (TextView)productview.findViewById(R.id.productEvaluationText);
	TextView productUserScoreText = (TextView)productview.findViewById(R.id.productUserScoreText);
	product_RatingBar_linearlayout.setVisibility(View.VISIBLE);
	productEvaluationRating.setRating(product.getUserEvaluation().floatValue());
	// String concatenation turns the numbers into text. Example: a score of 4.5f shows "4.5", and
	// 12 comments show "12".
	productEvaluationText.setText(""+product.getCommentCount());
	productUserScoreText.setText(""+product.getUserEvaluation().floatValue()); 
	if(product.getCommentCount()>0){
		ratearrow.setVisibility(View.VISIBLE);
		final RelativeLayout ratingBarRelative = (RelativeLayout)productview.findViewById(R.id.product_info_ratingbar_relative);
		ratingBarRelative.setBackgroundResource(android.R.drawable.list_selector_background);
		ratingBarRelative.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent(context, ProductCommentsActivity.class);
				   intent.putExtra("_product_id", product.getProductId());
				   context.startActivity(intent);
			}
			});
	}else{
		   // With no comments, both the rating block and the fengexian2 separator view are hidden.
		   product_RatingBar_linearlayout.setVisibility(View.GONE);
		   productview.findViewById(R.id.fengexian2).setVisibility(View.GONE);
	}
	
	// linearlayout is the Activity's container, while linearLayout, which differs only in case, is
	// the inner area of the new section that receives productview.
	LinearLayout linearlayout = (LinearLayout)context.findViewById(R.id.product_layout_common_list_linearlayout);
	View view_common_listview = loadViewFromResourceId(R.layout.common_listview, context, null);
	TextView title = (TextView)view_common_listview.findViewById(R.id.common_final_title);
	LinearLayout linearLayout=(LinearLayout) view_common_listview.findViewById(R.id.common_final_linearlayout);
	ListView listView = (ListView)view_common_listview.findViewById(R.id.common_final_listView);
	listView.setVisibility(View.GONE);
	linearLayout.setVisibility(View.VISIBLE);
	title.setText(titleSrc);
	// The title is set but then hidden, so this section shows no heading.
	title.setVisibility(View.GONE);
	linearLayout.addView(productview);
	linearlayout.addView(view_common_listview);
	}
	
	//促销详情页面
	public static void createMerchantPromotionInfo(Activity contextActivity,MerchantPromotion merchantPromotion,String titleSrc){
		// Reuses the product_info layout for a MerchantPromotion. Every field is hidden first,
		// then the image, title, description and original price are shown again with data. The
		// promotion lines are shown only when the promotion content is non-empty. The result is
		// wrapped in a common_listview section with no visible title and added to the Activity's
		// container.
		final Activity context =contextActivity;	
		final MerchantPromotion commonItem = merchantPromotion;
		View productview = loadViewFromResourceId(R.layout.product_info, context, null);
		ImageView productImage = (ImageView)productview.findViewById(R.id.productImage);
		TextView productSpecTitle_2_Text = (TextView)productview.findViewById(R.id.productSpecTitle_2_Text);
		TextView productSpec_2_Text = (TextView)productview.findViewById(R.id.productSpec_2_Text);
		TextView productSpecTitle_3_Text = (TextView)productview.findViewById(R.id.productSpecTitle_3_Text);
		
		LinearLayout product_RatingBar_linearlayout=(LinearLayout) productview.findViewById(R.id.product_RatingBar_linearlayout);
		product_RatingBar_linearlayout.setVisibility(View.GONE);
		TextView productTitleText = (TextView)productview.findViewById(R.id.productTitleText);
		TextView productSpec_1_Text = (TextView)productview.findViewById(R.id.productSpec_1_Text);
		TextView productOriginalPriceText = (TextView)productview.findViewById(R.id.productOriginalPriceText);
		ImageView imagearrow =(ImageView)productview.findViewById(R.id.product_info_image_arrow);
		ImageView infoarrow =(ImageView)productview.findViewById(R.id.product_info_info_arrow);
		productImage.setVisibility(View.GONE);
		productTitleText.setVisibility(View.GONE);
		productSpec_1_Text.setVisibility(View.GONE);
		productOriginalPriceText.setVisibility(View.GONE);
		
		productSpecTitle_2_Text.setVisibility(View.GONE);
		productSpec_2_Text.setVisibility(View.GONE);
		productSpecTitle_3_Text.setVisibility(View.GONE);
		
		
		String imagePath;
		// The medium image is preferred, and the small URL is used when the medium one is empty.
		if (commonItem.getMediumImageUrl().equals("")) {
			imagePath = commonItem.getSmallImageUrl();
		} else {
			imagePath = commonItem.getMediumImageUrl();
		}
		// The cache name includes the promotion type as well as the id.
		Bitmap bitmap = ImageStore.imageStore.getImageForBig("product_image_big_"+commonItem.getPromotionType()+"_"+ commonItem.getPromotionId(), imagePath, productImage, context);
		productImage.setImageBitmap(bitmap);
		RelativeLayout imageRelativeLayout = (RelativeLayout) productview.findViewById(R.id.product_info_image_relative);
		productImage.setVisibility(View.VISIBLE);
		// The image row becomes tappable only when ImageStore.imageStore.ImageEnablefromUrl
		// returns true for the chosen path. The tap sends the promotion under "commonItem_object".
		if(ImageStore.imageStore.ImageEnablefromUrl(imagePath)){
			imagearrow.setVisibility(View.VISIBLE);
			imageRelativeLayout.setBackgroundResource(android.R.drawable.list_selector_background);
			imageRelativeLayout.setOnClickListener(new Button.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   Intent intent = new Intent(context, ProductImagesActivity.class);
			       intent.putExtra("commonItem_object", commonItem); 
				   context.startActivity(intent);
			   }
			});
			
		}
		
		productTitleText.setVisibility(View.VISIBLE);
		productSpec_1_Text.setVisibility(View.VISIBLE);
		productOriginalPriceText.setVisibility(View.VISIBLE);
		
		productTitleText.setText(commonItem.getProductName());
		productSpec_1_Text.setText(commonItem.getShortDescription());
		// An empty original price becomes the placeholder; otherwise it gets a literal prefix. The
		// check below tests the displayed text for that same prefix, so the two literals must stay
		// in step. Example: "99" gets the prefix and is struck through, and "" shows the
		// placeholder, which is then hidden.
		productOriginalPriceText.setText(commonItem.getOriginalPriceDisplay().equals("")?"暂缺":"原价："+commonItem.getOriginalPriceDisplay());
		if(productOriginalPriceText.getText().toString().contains("原价")){
			TextPaint textPaint = productOriginalPriceText.getPaint();
			textPaint.setStrikeThruText(true);
		}
		else if(productOriginalPriceText.getText().toString().contains("暂缺")){
			LogUtils.i("infoo","暂缺");
			productOriginalPriceText.setVisibility(View.GONE);
		}
			
		productSpecTitle_2_Text.setText(commonItem.getMerchantName()+"优惠活动：");
		// A "null" or empty price shows a second placeholder after the prefix.
		productSpec_2_Text.setText("抢购价："+(commonItem.getPriceDisplay().equals("null")||commonItem.getPriceDisplay().equals("")?"暂无": commonItem.getPriceDisplay()));
		
		// The suffix check comes first, so a group promotion whose content ends in that character
		// still gets the remaining-time prefix. Other group content gets the deadline prefix, and
		// the rest shows raw.
		if(commonItem.getPromotionContent().endsWith("秒")){
			productSpecTitle_3_Text.setText("剩余："+commonItem.getPromotionContent());
		}else if(commonItem.getPromotionType().equals("group")){
			productSpecTitle_3_Text.setText("截止时间："+commonItem.getPromotionContent());
		}
		else{
			productSpecTitle_3_Text.setText(commonItem.getPromotionContent());
		}

		
		// The HTML description flag is an int here, compared with 1. The tap sends the promotion
		// id as "product_id" with descriptionType "merchant".
		if(commonItem.getHasHtmlDescription()==1){
			infoarrow.setVisibility(View.VISIBLE);
			RelativeLayout inforRelativeLayout = (RelativeLayout) productview.findViewById(R.id.product_info_productinfo_relative);
			inforRelativeLayout.setBackgroundResource(android.R.drawable.list_selector_background);
			inforRelativeLayout.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					   Intent intent = new Intent(context, ProductDescriptionActivity.class);
				       intent.putExtra("product_id", commonItem.getPromotionId());
				       intent.putExtra("descriptionType", "merchant");
					   context.startActivity(intent);
				}
				});
		}
		
		// Only non-empty content makes the three promotion lines visible. Empty content leaves
		// them hidden and also hides the fengexian2 separator.
		if(!commonItem.getPromotionContent().equals("")){
			productSpecTitle_2_Text.setText(commonItem.getMerchantName()+"优惠活动：");
			productSpec_2_Text.setText("抢购价："+(commonItem.getPriceDisplay().equals("null")||commonItem.getPriceDisplay().equals("")?"暂无": commonItem.getPriceDisplay()));
			
 			if(commonItem.getPromotionContent().endsWith("秒")){
 				productSpecTitle_3_Text.setText("剩余："+commonItem.getPromotionContent());
 			} else if(commonItem.getPromotionType().equals("group")){
 				productSpecTitle_3_Text.setText("截止时间："+commonItem.getPromotionContent());
			}
			else{
 			productSpecTitle_3_Text.setText(commonItem.getPromotionContent());
 			}
			
			productSpecTitle_2_Text.setVisibility(View.VISIBLE);
			productSpec_2_Text.setVisibility(View.VISIBLE);
			productSpecTitle_3_Text.setVisibility(View.VISIBLE);
		}
		else{
			productview.findViewById(R.id.fengexian2).setVisibility(View.GONE);
		}
		LinearLayout linearlayout3 = (LinearLayout)context.findViewById(R.id.product_layout_common_list_linearlayout);
		View view_common_listview = loadViewFromResourceId(R.layout.common_listview, context, null);
		TextView title = (TextView)view_common_listview.findViewById(R.id.common_final_title);
		// The title stays hidden, so the text set below it never shows.
		title.setVisibility(View.GONE);
		LinearLayout linearLayout=(LinearLayout) view_common_listview.findViewById(R.id.common_final_linearlayout);
		ListView listView = (ListView)view_common_listview.findViewById(R.id.common_final_listView);
		listView.setVisibility(View.GONE);
		linearLayout.setVisibility(View.VISIBLE);
		title.setText("商品信息");
		linearLayout.addView(productview);
		linearlayout3.addView(view_common_listview);
	}
	
	/**
	 * Adds a titled section whose list uses the given adapter, sized to show every row. The
	 * adapter is also cast to AdapterView.OnItemClickListener, so it must implement that interface
	 * or a ClassCastException is thrown.
	 */
	public static void createProductCommomListView(Activity context, String titlesrc, ListAdapter adapter, int otherheight) {
		LinearLayout linearlayout = (LinearLayout)context.findViewById(R.id.product_layout_common_list_linearlayout);
		View view_common_listview = loadViewFromResourceId(R.layout.common_listview, context, null);
		TextView title = (TextView)view_common_listview.findViewById(R.id.common_final_title);
		ListView listView = (ListView)view_common_listview.findViewById(R.id.common_final_listView);
		listView.setBackgroundResource(R.drawable.whiterounded_half_bg);
		title.setText(titlesrc);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((AdapterView.OnItemClickListener)adapter);
		// Gives the ListView a fixed height from its rows plus otherheight, so the section shows
		// all rows instead of scrolling inside itself.
		setListViewHeightBasedOnChildren(listView, otherheight);
		linearlayout.addView(view_common_listview);
	}
	
	/**
	 * Gets the height by building each row with getView(i, null, listView) and summing the
	 * measured heights. It adds the divider height times count minus one, then otherheight.
	 * Example: 3 rows of 60 px, 1 px dividers and otherheight 10 give 180 + 2 + 10 = 192. With
	 * zero items the divider term is minus one divider height.
	 */
	public static  void setListViewHeightBasedOnChildren(ListView listView, int otherheight) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        // With no adapter set, the layout parameters are left unchanged.
        if (listAdapter != null) {
            int totalHeight = 0;   
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
                // listAdapter.getCount()返回数据项的数目   
                View listItem = listAdapter.getView(i, null, listView);   
                // 计算子项View 的宽高   
				listItem.measure(0, 0);  
                // 统计所有子项的总高度   
                totalHeight += listItem.getMeasuredHeight(); 
            }   
            // The ListView must already have layout parameters, which it gets from the inflated
            // common_listview layout, or setting the height fails.
            ViewGroup.LayoutParams params = listView.getLayoutParams();   

            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
            // listView.getDividerHeight()获取子项间分隔符占用的高度   
            // params.height最后得到整个ListView完整显示需要的高度   
            params.height += otherheight;
            listView.setLayoutParams(params);
            // 刷新ListView  
        }
          
    }

	/**
	 * Nothing is inflated, so convertView must be a non-null row holding
	 * merchant_promotiontypename. The position must index getAvailablePromotionTypes(), and the
	 * label is shown as "typeName(count)".
	 */
	public static View createMerchantPromotionTypeRowView(MerchantTopList commonGroup, int position, Context context, View convertView, ViewGroup parent) {
		TextView charts_item_promotiontypename = (TextView)convertView.findViewById(R.id.merchant_promotiontypename);
		charts_item_promotiontypename.setText(commonGroup.getAvailablePromotionTypes().get(position).getTypeName()
			+"(" + commonGroup.getAvailablePromotionTypes().get(position).getTypeResultCount() + ")");
		return convertView;
	}
	
	/**
	 * Uses the same tag-based reuse as createProductRowView, with the tag "taobao_item_row". The
	 * image comes from the item's own local name and URL, and null is passed as the context.
	 */
	public static View createTaoBaoItemRowView(TaoBaoItem item, Context activity, View convertView, ViewGroup parent) {
		String rowTagName = "taobao_item_row";
		if (convertView == null || !rowTagName.equals(convertView.getTag())) {
			convertView = loadViewFromResourceId(R.layout.taobao_item_row, activity, parent);
			convertView.setTag(rowTagName);
		}
		ImageView imageView = (ImageView)convertView.findViewById(R.id.taobaoItemImage);
		Bitmap image = ImageStore.imageStore.getImage(item.getLocalImageName(), item.getImageURL(), imageView, null);
		imageView.setImageBitmap(image);
		
		TextView txtTitle = (TextView)convertView.findViewById(R.id.taobaoItemTitleText);
		txtTitle.setText(item.getTitle());
		
		TextView txtSellerDesc = (TextView)convertView.findViewById(R.id.taobaoItemSellerDescText);
		txtSellerDesc.setText(item.getSellerNick());
		
		TextView txtPrice = (TextView)convertView.findViewById(R.id.taobaoItemPriceText);
		txtPrice.setText(item.getPriceDisplay());
		
		RatingBar ratingDiamond = (RatingBar)convertView.findViewById(R.id.taobaoItemSellerCreditDiamond);
		RatingBar ratingHeart = (RatingBar)convertView.findViewById(R.id.taobaoItemSellerCreditHeart);
		RatingBar ratingCrown = (RatingBar)convertView.findViewById(R.id.taobaoItemSellerCreditCrown);
		RatingBar ratingGoldenCrown = (RatingBar)convertView.findViewById(R.id.taobaoItemSellerCreditGoldenCrown);
		// All four credit bars are hidden first, so a recycled row cannot keep a bar from the
		// previous seller.
		ratingDiamond.setVisibility(View.GONE);
		ratingHeart.setVisibility(View.GONE);
		ratingCrown.setVisibility(View.GONE);
		ratingGoldenCrown.setVisibility(View.GONE);
		// A bar shows only with a non-null credit image name and a level above 0; the image name's
		// prefix picks which bar. Example: a name starting with "credit_heart" and level 3 shows
		// the heart bar with 3 stars. An unmatched prefix leaves all four hidden.
		// "credit_golden_crown" does not start with "credit_crown", so the two crown checks do not
		// overlap.
		if (item.getSellerCreditImage() != null && item.getSellerCreditLevel() > 0) {
			if (item.getSellerCreditImage().startsWith("credit_diamond")) {
				ratingDiamond.setVisibility(View.VISIBLE);
				ratingDiamond.setNumStars(item.getSellerCreditLevel());
			} else if (item.getSellerCreditImage().startsWith("credit_heart")) {
				ratingHeart.setVisibility(View.VISIBLE);
				ratingHeart.setNumStars(item.getSellerCreditLevel());
			} else if (item.getSellerCreditImage().startsWith("credit_crown")) {
				ratingCrown.setVisibility(View.VISIBLE);
				ratingCrown.setNumStars(item.getSellerCreditLevel());
			} else if (item.getSellerCreditImage().startsWith("credit_golden_crown")) {
				ratingGoldenCrown.setVisibility(View.VISIBLE);
				ratingGoldenCrown.setNumStars(item.getSellerCreditLevel());
			}
		}
		return convertView;
	}

	/**
	 * Wraps DataManager's delivery time type strings in an ArrayAdapter, using the platform's
	 * simple spinner item and dropdown layouts.
	 */
	public static SpinnerAdapter createOrderDeliveryTimeTypeAdapter(Context activity) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 
				android.R.layout.simple_spinner_item, 
				DataManager.availableOrderDeliveryTimeTypes(activity));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	public static OrderReceiverAdapter createOrderReceiverAdapter(Context activity) {
		// DataManager.currentUser() must return a user here, or getReceivers() throws a
		// NullPointerException.
		List<Receiver> receiver = DataManager.currentUser().getReceivers();
		return new OrderReceiverAdapter(receiver, activity);
	}
	
	public static void popupErrorAlertDialog(Context activity, String errorTitle, JSONObject json) {
		// optString returns an empty string when the "errorMessage" key is missing, so the dialog
		// still opens with an empty message.
		String errorMessage = json.optString("errorMessage");
		popupErrorAlertDialog(activity, errorTitle, errorMessage);
	}
	public static void popupErrorAlertDialog(Context activity, String errorTitle, String errorMessage) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(errorTitle);
		alertDialog.setMessage(errorMessage);
		// The cast picks the setButton overload that takes a click listener over the one that
		// takes a Message, since a bare null would match both. A null listener just lets the
		// button dismiss the dialog.
		alertDialog.setButton("确定", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	/**
	 * Inflates with attachToRoot false. A non-null parent only supplies layout parameters, and the
	 * caller adds the view itself, or the adapter does for rows.
	 */
	public static View loadViewFromResourceId(int resourceId, Context activity, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		return inflater.inflate(resourceId, parent, false);
	}
}
