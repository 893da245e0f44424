/*
 * Shows the comments on one shared image as alternating left and right rows and loads further
 * pages of comments. Each response updates the stored count fields and appends any comments it
 * carries. Rows can't be selected, and a comment tap does nothing. When the more-data row is
 * built, its click is fired at once, so the next page is requested without a tap. The store text
 * is shown as the address on left-hand rows only.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.UserShareViewCommentRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.UserShareCommentItem;
import com.velbevan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserShareViewCommentAdapter extends LoadableAdapter {

	String imageId;
	int count;
	int totalCount;
	List<UserShareCommentItem> dataList;
	Activity context;
	Handler handler;
	//返回UserShare 外部Store信息
	String store;
	public UserShareViewCommentAdapter(Activity context, Handler handler, String imageId, String store) {
		super(context, handler);
		this.imageId = imageId;
		this.context = context;
		this.handler = handler;
		this.store = store;
	}
	@Override
	protected int alreadyDataCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	protected int totalDataCount() {
		return totalCount;
	}

	/**
	 * Disables every row for selection and tapping. This is why getView triggers the more-data row
	 * itself.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// optInt yields 0 for a missing key, and both counts are overwritten even when the
		// response has no comment list.
		count = responseJSON.optInt("count");
		totalCount = responseJSON.optInt("total_count");
		// Without image_comment_list the response leaves the loaded comments untouched. Otherwise
		// its comments are appended to those from earlier pages.
		if(responseJSON.has("image_comment_list")){
			if(dataList == null){
				dataList = new ArrayList<UserShareCommentItem>();
			}
			JSONArray jsonArray = responseJSON.optJSONArray("image_comment_list");
			for(int i = 0; i < jsonArray.length(); i++){
				UserShareCommentItem userShareCommentItem = new UserShareCommentItem(jsonArray.optJSONObject(i) );
				dataList.add(userShareCommentItem);
			}
		}else{
			return;
		}
	}

	@Override
	protected Object itemOfDataList(int position) {
		return dataList.get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
		return;
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		UserShareViewCommentRequest userShareViewCommentRequest = new UserShareViewCommentRequest(this, context, handler, imageId); 
		userShareViewCommentRequest.setPageNo(pageNo);
		userShareViewCommentRequest.doRequest();
	}

	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		UserShareCommentItem userShareCommentItem = (UserShareCommentItem)getItem(position);
		View rowView;
		// Even positions use the left layout and odd positions the right, so consecutive comments
		// alternate sides.
		if(position%2 == 0){
			rowView = LayoutInflater.from(context).inflate(R.layout.usershare_comment_left_item, null);
			ImageView image = (ImageView)rowView.findViewById(R.id.usershare_comment_left_item_image);
			TextView comment = (TextView)rowView.findViewById(R.id.usershare_comment_left_item_comment);
			TextView address = (TextView)rowView.findViewById(R.id.usershare_comment_left_item_address);
			Bitmap bm;
			if(userShareCommentItem.getUserIcon()!=null && !userShareCommentItem.getUserIcon().equals("")){
				String imageURL = userShareCommentItem.getUserIcon();
				// The cache name is a fixed prefix plus everything after the icon URL's last
				// slash. A URL ending in /icons/a1.png gives usershare_comment_header_a1.png. A
				// URL with no slash keeps the whole URL after the prefix.
				String imageName = "usershare_comment_header_"
						+ imageURL.substring(imageURL.lastIndexOf("/") + 1,imageURL.length());

				bm = ImageStore.imageStore.getImage(imageName, imageURL, image,context);
				image.setImageBitmap(bm);
			}

			// With an empty user name only the comment text is shown. Otherwise the text reads as
			// the name, a Chinese "says:" and then the comment.
			if(userShareCommentItem.getUserName().equals("")){
				comment.setText(userShareCommentItem.getComment());
			}else{
				comment.setText(userShareCommentItem.getUserName()+" 说： "+userShareCommentItem.getComment());
			}

			// Left rows show the address label with store even when store is blank.
			address.setText("地址："+store);
		}else{
			rowView = LayoutInflater.from(context).inflate(R.layout.usershare_comment_right_item, null);
			ImageView image = (ImageView)rowView.findViewById(R.id.usershare_comment_right_item_image);
			TextView comment = (TextView)rowView.findViewById(R.id.usershare_comment_right_item_comment);
			TextView address = (TextView)rowView.findViewById(R.id.usershare_comment_right_item_address);
			Bitmap bm;
			if(userShareCommentItem.getUserIcon()!=null&& !userShareCommentItem.getUserIcon().equals("")){
				String imageURL = userShareCommentItem.getUserIcon();
				String imageName = "usershare_comment_header_"
						+ imageURL.substring(imageURL.lastIndexOf("/") + 1,imageURL.length());

				bm = ImageStore.imageStore.getImage(imageName, imageURL, image,context);
				image.setImageBitmap(bm);
			}

			if(userShareCommentItem.getUserName().equals("")){
				comment.setText(userShareCommentItem.getComment());
			}else{
				comment.setText(userShareCommentItem.getUserName()+" 说： "+userShareCommentItem.getComment());
			}
			if(!StringUtil.isBlank(store)){
				address.setText("地址："+store);
			}
			// The address view on right rows is always hidden, whether or not its text was set
			// just above.
			address.setVisibility(View.GONE);
		}
		return rowView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if(view.findViewById(R.id.moreDataHintText)!=null) {
			onItemClick(null, view, position, 0);
		}
		return view;
	}
	@Override
	public String getMoreInfoDisplay() {
			return "下一组评论";
	}
}
