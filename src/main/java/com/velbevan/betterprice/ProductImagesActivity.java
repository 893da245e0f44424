/*
 * Previews large images of a product or promotion. onStart collects image URLs from whichever
 * supported extra is present, and a Gallery shows them through ImageAdapter using ImageStore.
 * Selecting a gallery item builds a ViewScroll for that image in the lower layout. The progress
 * dialog opened in onCreate is dismissed by displayImage, which runs on selection. The detail
 * field holds the current ViewScroll, so its bitmap can be cleared when it is replaced or the
 * activity is destroyed.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.image.util.ViewScroll;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.TopMenuView;

import java.util.ArrayList;
import java.util.List;

public class ProductImagesActivity extends Activity implements AdapterView.OnItemSelectedListener {
	private Gallery gallery;
	private List<String> images;
	ProgressDialog progressDialog;
	/**
	 * Set in onStart to true only when there is more than one image, and passed on to each new
	 * ViewScroll.
	 */
	boolean isNeedBottom = false;
	boolean isAdjustScreen = true;
	String productId;
	ProductItem chartsMerchantPrice;
	MerchantPromotion commonItem;
	ViewScroll detail;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_images_view);
		TopMenuView topMenuView=(TopMenuView)this.findViewById(R.id.top_menu);
        topMenuView.getCenterTextView().setText("图片预览");
		startLoadView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list and the gallery adapter are rebuilt on every onStart from the same intent.
		images = new ArrayList<String>();
		Intent intent = getIntent();
		// The extras are checked in a fixed order: commonItem_object, productItem_object,
		// chartsMerchantPrice, then imageUrl. Only the first one present is used, and if none is
		// present the list stays empty.
		if (intent.getExtras().get("commonItem_object") != null) {
			commonItem = (MerchantPromotion) intent.getExtras().get("commonItem_object");
			// The prefix keeps cache names from different sources apart; the imageUrl branch
			// leaves productId unset.
			productId = "promotion"+commonItem.getPromotionId();
			images = commonItem.getBigImageUrls();
			// Falls back to the single small image when the promotion has no big images.
			if(images.size() == 0)
				images.add(commonItem.getSmallImageUrl());
		}
		else if (intent.getExtras().get("productItem_object") != null) {
			ProductItem productItem = (ProductItem) intent.getExtras().get("productItem_object");
			productId = "product"+productItem.getProductId();
			images.add(productItem.getBigImageURL());
		} else if (intent.getExtras().get("chartsMerchantPrice") != null) {
			chartsMerchantPrice = (ProductItem) intent.getExtras().get("chartsMerchantPrice");
			productId = "merchant"+chartsMerchantPrice.getProductId();
			images.add(chartsMerchantPrice.getBigImageURL());
		} else if (intent.getExtras().get("imageUrl") != null) {
			String imageUrl = (String) intent.getExtras().get("imageUrl");
			images.add(imageUrl);
		}
		gallery = (Gallery) findViewById(R.id.product_images_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		if (images.size() > 1)
			isNeedBottom = true;
		else
			isNeedBottom = false;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return images.size();
		}
        
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is built on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			String imageUrl = images.get(position);
			// Local name that hides the productId field. The promotion id overrides the product id
			// when both objects are set, and "tempId" is used when neither is.
			String productId = "tempId";
			if(chartsMerchantPrice!=null){
				productId = chartsMerchantPrice.getProductId();
			}
			if(commonItem!=null){
				productId = commonItem.getPromotionId();
			}
			// The URL must contain a "." after its last "/". For example, ".../p/abc.jpg" at
			// position 0 with id 42 gives "imageView_42_0_abc".
			String localName = "imageView_"+productId+"_"+position+"_"+imageUrl.substring(imageUrl.lastIndexOf("/") + 1,imageUrl.lastIndexOf("."));
			Bitmap bitmap = ImageStore.imageStore.getImage(localName, imageUrl, i, (Activity) mContext);
			i.setImageBitmap(bitmap);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			return i;
		}

	}

	public void displayImage(String url, String localName) {
		// The image is built only when ImageStore accepts the URL, but the progress dialog is
		// dismissed either way.
		if (ImageStore.imageStore.ImageEnablefromUrl(url)) {
			if(detail!=null){
				// Frees the previous detail bitmap before its view is removed and replaced.
				detail.clearBitmap();
			}
			LinearLayout lineaylayout = (LinearLayout) findViewById(R.id.product_images_layout);
			lineaylayout.removeAllViews();
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			detail = new ViewScroll(this, url, localName, isNeedBottom, isAdjustScreen);
			lineaylayout.addView(detail, parm);
		}
		stopLoadView();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		String url = images.get(position);
		// For ".../img/abc.jpg", urlName is "abc". The next substring finds no "/" in it, so the
		// whole name is kept. At position 2 with productId "product42", the result is
		// "product_image_product42_2_abc".
		String urlName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		String localName = urlName.substring(urlName.lastIndexOf("/") + 1,
				urlName.length());
		localName = "product_image_"+productId+"_"+position+"_"+localName;
		displayImage(url, localName);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 当Acitivity被删除时释放当前显示的图片.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(detail!=null){
			detail.clearBitmap();
		}

	}
	// 开始加载View
	public void startLoadView() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("图片正在加载中...");
		}
		progressDialog.show();
	}

	// 停止加载View
	public void stopLoadView() {
		// Relies on startLoadView having run in onCreate, which guarantees progressDialog is
		// non-null.
		progressDialog.dismiss();
	}
}
