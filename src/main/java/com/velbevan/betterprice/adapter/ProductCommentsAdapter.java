/*
 * Pages through the comments of one product. Row 0 is a header with the product name and short
 * description, and row n shows the comment at index n-1. startLoading requests each page with the
 * "comments" type. The first response creates the ProductComments group, and later responses only
 * append comments from their "product_comments" array. Tapping a comment opens its source URL, and
 * showing the more-data row starts the next page load.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantPriceByProductRequest;
import com.velbevan.betterprice.model.CommentItem;
import com.velbevan.betterprice.model.ProductComments;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCommentsAdapter extends LoadableAdapter
{
	private Activity context;
	private Handler handler;

	private String related_product_id;

	private ProductComments chartsCommentGroup;

	public ProductCommentsAdapter(Activity context, Handler handler, String related_product_id)
	{
		super(context, handler);
		this.related_product_id = related_product_id;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected int alreadyDataCount() {
		// Counts only the loaded comments; the header row is added separately in numberOfDataList.
		return chartsCommentGroup == null ? 0 : chartsCommentGroup.getProductComments().size();
	}
	
	@Override
	protected int totalDataCount() {
		// The total arrives as a string, so this needs a loaded first page and throws
		// NumberFormatException if the text is not a decimal integer.
		return Integer.parseInt(chartsCommentGroup.getTotalCommentsCount());
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// Only the first page sets the header fields, namely the product name and short
		// description, and later pages never replace them.
		if (chartsCommentGroup == null)
			chartsCommentGroup = new ProductComments(responseJSON);
		else
		{
			
			JSONArray array = responseJSON.optJSONArray("product_comments");
			// Later pages are appended in arrival order, so list index i is the i-th comment
			// received across all pages.
			for (int i=0; i<array.length(); i++)
			{
				CommentItem chartsComment = new CommentItem(array.optJSONObject(i));
				chartsCommentGroup.getProductComments().add(chartsComment);
			}
		}
	}

	@Override
	protected Object itemOfDataList(int position) {
		// The position is shifted by one for the header row, so position 1 maps to comment 0 and
		// position 0 has no item here.
		return chartsCommentGroup.getProductComments().get(position-1);
	}

	@Override
	protected int numberOfDataList() {
		// Row 0 is the header, so the rows are one more than the comments.
		return chartsCommentGroup == null ? 0 : alreadyDataCount() + 1;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position != 0)
		{
			// ACTION_VIEW with the parsed source URL lets the system choose an app to show the
			// comment's original page.
			Intent intent = new Intent(Intent.ACTION_VIEW); 
	    	intent.setData(Uri.parse(chartsCommentGroup.getProductComments().get(position-1).getSourceUrl()));
	    	
	    	activity.startActivity(intent);
		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		// Every page is a new request, and pageNo comes from the caller.
		MerchantPriceByProductRequest chartsPriceByProductRequest = new MerchantPriceByProductRequest(this, context, handler, related_product_id, "comments");
		chartsPriceByProductRequest.setPageNo(pageNo);
		chartsPriceByProductRequest.doRequest();
	}

	protected View viewOfListRows(int position, View convertView, ViewGroup parent)
	{
		View commentRowView;
		
		// The header reuses comment_row but hides the rating, the info line and the arrow, leaving
		// only the name and short description.
		if (position == 0)
		{
			commentRowView = ViewHelper.loadViewFromResourceId(R.layout.comment_row, activity, parent);
			TextView titleTextView = (TextView)commentRowView.findViewById(R.id.commentTitleText);
			TextView contentTextView = (TextView)commentRowView.findViewById(R.id.commentContentText);
			
			commentRowView.findViewById(R.id.commentEvaluationRating).setVisibility(View.GONE);
			commentRowView.findViewById(R.id.commentInfoText).setVisibility(View.GONE);
			
			titleTextView.setText(chartsCommentGroup.getProductName());
			contentTextView.setText(chartsCommentGroup.getProductShortDescription());
			
			commentRowView.findViewById(R.id.comment_row_arrow).setVisibility(View.GONE);
		}
		else
		{
			commentRowView = ViewHelper.loadViewFromResourceId(R.layout.comment_row, activity, parent);
			TextView titleTextView = (TextView)commentRowView.findViewById(R.id.commentTitleText);
			titleTextView.setText(chartsCommentGroup.getProductComments().get(position-1).getSubject());
			TextView contentTextView = (TextView)commentRowView.findViewById(R.id.commentContentText);
			contentTextView.setText(chartsCommentGroup.getProductComments().get(position-1).getContent());
			
			// A blank rating leaves the bar at its layout default; otherwise a text such as "4" is
			// parsed to 4.0 stars.
			if (!StringUtil.isBlank(chartsCommentGroup.getProductComments().get(position-1).getRating()))
			{
				RatingBar commentEvaluationRatingBar = (RatingBar)commentRowView.findViewById(R.id.commentEvaluationRating);
				commentEvaluationRatingBar.setRating(Float.parseFloat(chartsCommentGroup.getProductComments().get(position-1).getRating()));
			}
			
			TextView infoTextView = (TextView)commentRowView.findViewById(R.id.commentInfoText);
			// The info line joins the publishing user and the merchant name with a fixed separator
			// phrase.
			infoTextView.setText(chartsCommentGroup.getProductComments().get(position-1).getPublishUser() + " 发表于 " + chartsCommentGroup.getProductComments().get(position-1).getMerchantName());
		}
		
		return commentRowView;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The base class builds the row, which can be either a comment row or the more-data row
		// checked below.
		View view = super.getView(position, convertView, parent);
		
		// Showing the "more data" row triggers loading of the next page
		if ( view.findViewById(R.id.moreDataHintText) != null)
			onItemClick(null, view, position, 0);
		
		return view;
	}
}
