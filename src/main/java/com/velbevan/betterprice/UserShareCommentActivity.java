/*
 * Shows one shared item, taken from the "usershareitem" intent extra: the sharer's name and icon
 * in the header, the large photo, the tag, description, price and store rows, and a list of
 * comments. onCreate fills the fixed parts from the item and hides rows that have nothing real to
 * show. onStart builds the comment adapter from the item's id and store. Tapping the button or the
 * photo opens another activity and passes it the same item or the photo URL.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.UserShareViewCommentAdapter;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.util.StringUtil;

/**
 * 查看别人分享页
 */
public class UserShareCommentActivity extends Activity {

	/**
	 * Set in onStart and used only there to attach the comment adapter.
	 */
	ListView listView ;
	String imageId ;
	String store ;
	UserShareItem userShareItem ;
	Button toCommentButton ;
	boolean isSupportZoomImage = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usershare_view_comment);
		
		ImageView shareImage =(ImageView)findViewById(R.id.usershareview_image);
		ImageView userHeaderImage = (ImageView)findViewById(R.id.usershareview_user_header_image);
		TextView tagView =(TextView)findViewById(R.id.usershareview_tag);
		TextView descView =(TextView)findViewById(R.id.usershareview_desc);
		TextView priceView =(TextView)findViewById(R.id.usershareview_price);
		TextView addressView =(TextView)findViewById(R.id.usershareview_address);
		this.toCommentButton = (Button)findViewById(R.id.usershare_view_comment_tocomment_button);
		Intent intent = getIntent();
		if(intent.hasExtra("usershareitem")){
			// Every later step reads userShareItem, so callers must supply this extra.
			userShareItem = (UserShareItem)intent.getExtras().get("usershareitem") ;
		}
		TopMenuView topMenuView = (TopMenuView)findViewById(R.id.top_menu);
   	 	TextView centerTextView = topMenuView.getCenterTextView();
   	 	centerTextView.setText(userShareItem.getDisplayName()+"的分享");
   	 	if(!userShareItem.getDisplayIcon().equals("")){//如果服务端没有传来头像地址，就设置默认图像
   	 		
   	 		String urlpath = userShareItem.getDisplayIcon();
   	 		// The cache name is the last URL segment, e.g. ".../icons/42.jpg" gives "42.jpg", and
   	 		// the prefix added next keeps it apart from the bare name used for the shared photo
   	 		// below.
   	 		String fileName = urlpath.substring(urlpath.lastIndexOf("/")+1, urlpath.length());
   	 		fileName = "display_icon_"+fileName;
   	 		Bitmap bm = ImageStore.imageStore.getImage(fileName, urlpath, userHeaderImage, this);
   	 		userHeaderImage.setImageBitmap(bm);
   	 	}else{
   	 		userHeaderImage.setImageResource(R.drawable.icon);
   	 	}
  	 	// 去评论试试按钮
		toCommentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到去评论页
				Intent intent = new Intent(UserShareCommentActivity.this,UserShareViewActivity.class);
				intent.putExtra("usershareitem", userShareItem);
				startActivity(intent);
			}
		});
		String imagePath = userShareItem.getUploadPhoto() ; 
		String imageName = imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length());
		Bitmap bitmap = ImageStore.imageStore.getImageForBig(imageName, imagePath, shareImage, this);
		// If no bitmap comes back here, the view keeps the image set in its layout.
		if(bitmap != null){
			shareImage.setImageBitmap(bitmap);
		}
		
		shareImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field starts as true and nothing in this file changes it, so
				// ProductImagesActivity is the viewer opened here.
				if(isSupportZoomImage){
					Intent intent = new Intent(UserShareCommentActivity.this,ProductImagesActivity.class);
					intent.putExtra("imageUrl", userShareItem.getUploadPhoto());
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserShareCommentActivity.this,UserServerViewImageActivity.class);
					intent.putExtra("imageUrl", userShareItem.getUploadPhoto());
					startActivity(intent);
				}
			}
		});
		
		tagView.setText(userShareItem.getTag().trim());
		descView.setText(userShareItem.getDesc());
		// A price of "None" or empty shows the placeholder, and any other price is trimmed.
		priceView.setText(!userShareItem.getPrice().equals("None") && !userShareItem.getPrice().equals("")?userShareItem.getPrice().trim():"暂无价格");
		addressView.setText(userShareItem.getStore().equals("")?"地址不详":userShareItem.getStore().trim());
		
		LinearLayout descLayout = (LinearLayout)findViewById(R.id.usershareview_desc_layout);
		LinearLayout priceLayout = (LinearLayout)findViewById(R.id.usershareview_price_layout);
		LinearLayout addressLayout = (LinearLayout)findViewById(R.id.usershareview_address_layout);
		
		// Rows are hidden by comparing the shown text with the placeholders set above, so both
		// strings must stay identical to those on the setText lines.
		if(priceView.getText().toString().equals("暂无价格")){
			priceLayout.setVisibility(View.GONE);
		}
		if(addressView.getText().toString().equals("地址不详")){
			addressLayout.setVisibility(View.GONE);
		}
		if(StringUtil.isBlank(descView.getText().toString())){
			descLayout.setVisibility(View.GONE);
		}
		
		// The whole block is hidden only when the description, price and address rows are all
		// hidden, and the tag row is not part of this check.
		if(priceLayout.getVisibility() == View.GONE && addressLayout.getVisibility() == View.GONE && descLayout.getVisibility() == View.GONE){
			View biaoqianLayout = findViewById(R.id.usershareview_biaoqian_layout);
			biaoqianLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the activity returns to the foreground, for example after
		// the comment page, so a fresh adapter built from the item's id and store replaces the old
		// one each time.
		listView = (ListView)findViewById(R.id.usershare_view_comment_list);
		listView.setDividerHeight(0);
		this.imageId = userShareItem.getId();
		this.store = userShareItem.getStore();
		UserShareViewCommentAdapter userShareViewCommentAdapter = new UserShareViewCommentAdapter(this, new Handler(), this.imageId, this.store);
		listView.setAdapter(userShareViewCommentAdapter);
		listView.setOnItemClickListener(userShareViewCommentAdapter);
	}
	
}
