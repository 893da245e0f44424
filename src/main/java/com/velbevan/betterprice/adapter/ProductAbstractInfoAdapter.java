/*
 * Displays one product as three fixed list rows: an image row, a row with the name, short
 * description and original price, and a rating row with the comment count. Tapping a row opens the
 * matching detail screen. Every row reads the same ProductItem, and the position alone decides
 * which parts of the shared product_info layout become visible. Nothing is fetched here, because
 * startLoading and fetchDataFromResponseJSON are empty, so the row count depends only on whether a
 * product was passed in.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velbevan.betterprice.ProductCommentsActivity;
import com.velbevan.betterprice.ProductDescriptionActivity;
import com.velbevan.betterprice.ProductImagesActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class ProductAbstractInfoAdapter extends LoadableAdapter
{
	private Activity context;
	private Handler handler;
	
	private ProductItem chartsMerchantPrice;
	
	public ProductAbstractInfoAdapter(Activity context, Handler handler, ProductItem chartsMerchantPrice)
	{
		super(context, handler);
		this.context = context;
		this.handler = handler;
		this.chartsMerchantPrice = chartsMerchantPrice;
	}

	@Override
	protected int alreadyDataCount() {
		// Three rows when a product was given and none when it is null, so a null product yields
		// an empty list.
		return chartsMerchantPrice == null ? 0 : 3;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
	}

	@Override
	protected Object itemOfDataList(int position) {
		// Every position returns the same product, since the rows differ only in how
		// viewOfListRows renders them.
		return chartsMerchantPrice;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The positions match viewOfListRows: 0 opens the images, 1 the description and 2 the
		// comments.
		if (position == 0)
		{
			Intent intent = new Intent(context, ProductImagesActivity.class);
			intent.putExtra("chartsMerchantPrice", chartsMerchantPrice);
			context.startActivity(intent);
		}
		else if (position == 1)
		{
			// This uses the same condition that shows infoarrow, so a row drawn without an arrow
			// does nothing when tapped.
			if (chartsMerchantPrice.isHasHTMLDescription())
			{
				Intent intent = new Intent(context, ProductDescriptionActivity.class);
				// The extra keys differ between screens ("product_id" here, "_product_id" for
				// comments), so each key must match what its receiving activity reads.
				intent.putExtra("product_id", chartsMerchantPrice.getProductId());
				intent.putExtra("descriptionType", "product");
				context.startActivity(intent);
			}
		}
		else if (position == 2)
		{
			// This mirrors the check that shows ratearrow: with zero comments the row is not
			// tappable.
			if (chartsMerchantPrice.getCommentCount() > 0)
			{
				Intent intent = new Intent(context, ProductCommentsActivity.class);
				intent.putExtra("_product_id", chartsMerchantPrice.getProductId());
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
	}

	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no state from a
		// recycled row carries over.
		View productview = ViewHelper.loadViewFromResourceId(R.layout.product_info, context, parent);
		
		ImageView productImage = (ImageView)productview.findViewById(R.id.productImage);
    	TextView productSpecTitle_2_Text = (TextView) productview.findViewById(R.id.productSpecTitle_2_Text);
    	TextView productSpec_2_Text = (TextView) productview.findViewById(R.id.productSpec_2_Text);
    	TextView productSpecTitle_3_Text = (TextView) productview.findViewById(R.id.productSpecTitle_3_Text);
    	TextView productSpec_3_Text = (TextView) productview.findViewById(R.id.productSpec_3_Text);
    	LinearLayout product_RatingBar_linearlayout = (LinearLayout) productview.findViewById(R.id.product_RatingBar_linearlayout);
    	// Every optional widget is hidden first, and each position branch below shows only its own
    	// widgets, so the three rows share one layout without overlapping content.
    	product_RatingBar_linearlayout.setVisibility(View.GONE);
		
    	TextView productTitleText = (TextView) productview.findViewById(R.id.productTitleText);
    	TextView productSpec_1_Text = (TextView) productview.findViewById(R.id.productSpec_1_Text);
    	TextView productOriginalPriceText = (TextView) productview.findViewById(R.id.productOriginalPriceText);
    	
    	ImageView imagearrow = (ImageView)productview.findViewById(R.id.product_info_image_arrow);
    	ImageView infoarrow = (ImageView)productview.findViewById(R.id.product_info_info_arrow);
    	ImageView ratearrow = (ImageView)productview.findViewById(R.id.product_info_rate_arrow); 
    	
    	productImage.setVisibility(View.GONE);
    	productTitleText.setVisibility(View.GONE);
    	productSpec_1_Text.setVisibility(View.GONE);
    	productOriginalPriceText.setVisibility(View.GONE);
    	productSpecTitle_2_Text.setVisibility(View.GONE);
    	productSpec_2_Text.setVisibility(View.GONE);
    	productSpecTitle_3_Text.setVisibility(View.GONE);
    	productSpec_3_Text.setVisibility(View.GONE);
    	
    	if (position == 0)
    	{
    		// The image is looked up by product id together with the medium image URL, and the
    		// target ImageView is handed over as well.
    		productImage.setImageBitmap(ImageStore.imageStore.getImage(chartsMerchantPrice.getProductId(), chartsMerchantPrice.getMediumImageURL(), productImage, context));
    		productImage.setVisibility(View.VISIBLE);
    		imagearrow.setVisibility(View.VISIBLE);
    	}
    	else if (position == 1)
    	{
	    	productTitleText.setText(chartsMerchantPrice.getName());
	    	productSpec_1_Text.setText(chartsMerchantPrice.getShortDescription());
	    	productOriginalPriceText.setText(chartsMerchantPrice.getOriginalPriceDisplay());
	    	
	    	productTitleText.setVisibility(View.VISIBLE);
	    	productSpec_1_Text.setVisibility(View.VISIBLE);
	    	productOriginalPriceText.setVisibility(View.VISIBLE);
	    	
	    	if (chartsMerchantPrice.isHasHTMLDescription())
	    		infoarrow.setVisibility(View.VISIBLE);
    	}
    	else if (position == 2)
    	{
    		RatingBar productEvaluationRating = (RatingBar) productview.findViewById(R.id.productEvaluationRating);
    		TextView productEvaluationText = (TextView)productview.findViewById(R.id.productEvaluationText);
    		TextView productUserScoreText = (TextView)productview.findViewById(R.id.productUserScoreText);
    		
    		product_RatingBar_linearlayout.setVisibility(View.VISIBLE);
	    	// One evaluation value drives both the stars and the numeric label; for example, 4.5
	    	// shows four and a half stars and the text "4.5".
	    	productEvaluationRating.setRating(chartsMerchantPrice.getUserEvaluation().floatValue());
        	// Concatenating with "" makes a string, because TextView.setText(int) would treat the
        	// count as a resource id.
        	productEvaluationText.setText(""+chartsMerchantPrice.getCommentCount());
        	productUserScoreText.setText(""+chartsMerchantPrice.getUserEvaluation().floatValue());
        	
        	if (chartsMerchantPrice.getCommentCount() > 0)
        		ratearrow.setVisibility(View.VISIBLE);
    	}
    	
		return productview;
	}

}
