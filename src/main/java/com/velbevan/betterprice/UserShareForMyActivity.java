/*
 * Shows the current user's shares one page at a time in a UserShareScrollView.
 * requestUserShareList sends a MyUserShareRequest, which reports back through the will,
 * did-finish, did-fail and did-end callbacks. Each item of a loaded page goes to fetchLayout,
 * which downloads its thumbnail on one background thread. The result is posted to
 * fetchImageHandler, and addLayout builds the row there. isFirstRequest tells the first load,
 * which shows a full-screen loading view and clears earlier rows, apart from later pages, which
 * show the moreLayout footer. The scroll view calls doAction to ask for the next page.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.betterprice.communication.MyUserShareRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.delegate.UserShareListCallBack;
import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.util.LoginUtils;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.UserShareScrollView;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.IOUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的分享Activity
 */
public class UserShareForMyActivity extends Activity implements BetterPriceServerRequestDelegate,UserShareListCallBack {
	
	/**
	 * Footer shown while a later page loads, and its visibility also tells doAction whether such a
	 * load is still running.
	 */
	LinearLayout moreLayout ;
	UserShareScrollView userShareScrollView ; 
	/**
	 * Page to ask for. It goes up by one before each later request and back down by one when that
	 * request fails.
	 */
	int pageNo = 1 ;
	int totalCount = 0 ;
	boolean isFirstRequest = false ;
	/**
	 * Every item loaded so far, counted by hasMoreData. tempList holds only the latest page, whose
	 * rows are still to be built.
	 */
	ArrayList<UserShareItem> dataList = null ;
	ArrayList<UserShareItem> tempList = null ;
	View _loadingView ;	
	/**
	 * A single thread, so thumbnails are fetched and posted one at a time, in the order the items
	 * were queued.
	 */
	ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usershare_my);
		TopMenuView topMenuView = (TopMenuView)findViewById(R.id.top_menu);
		TextView centerTextView = topMenuView.getCenterTextView();
		centerTextView.setText("我的分享");
		userShareScrollView = (UserShareScrollView)findViewById(R.id.usershare_scroll_view);
		userShareScrollView.setCallBack(this);
		moreLayout = (LinearLayout)findViewById(R.id.usershare_more);
		requestUserShareList(true, this.pageNo);
	}
	
	@Override
	public void didEndRequest() {
		// After the first load the flag is reset so later callbacks treat requests as paging.
		// Otherwise the footer is hidden, which lets doAction ask for the next page again.
		if(isFirstRequest){
			isFirstRequest = false ;
		}else{
			moreLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued thumbnail fetches may still finish, but no new ones are accepted.
		fetchExecutor.shutdown();
	}
	
	@Override
	public void didFailRequest(JSONObject errorJSON) {
		// A later page that failed is asked for again on the next scroll.
		if(!isFirstRequest){
			pageNo--;
		}
		// The full-screen loading view is hidden here on failure, or in addLayout once a row is
		// added.
		this.getLoadingView().setVisibility(View.GONE);
		ViewHelper.popupErrorAlertDialog(this, "错误", errorJSON);
	}
	
	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		LogUtils.i("z", "responseJSON:"+responseJSON.toString());
		// optInt gives 0 when the key is absent, which leads to the no-data dialog below.
		this.totalCount = responseJSON.optInt("total_count");
		
		if(responseJSON.has("my_share_image_list")){
			if(this.dataList == null)
				this.dataList = new ArrayList<UserShareItem>();
			if(this.tempList == null)
				this.tempList = new ArrayList<UserShareItem>();
			if(isFirstRequest){
				LogUtils.i("z", "clear");
				this.dataList.clear();
				this.userShareScrollView.clearData();
			}
			this.tempList.clear();
			JSONArray array = responseJSON.optJSONArray("my_share_image_list");
			for(int i=0;i<array.length();i++){
				UserShareItem userShareItem = new UserShareItem(array.optJSONObject(i));
				this.dataList.add(userShareItem);
				this.tempList.add(userShareItem);
			}
		}
		
		// Only the last item of the page is flagged, e.g. for 3 items, indices 0 and 1 pass false
		// and index 2 passes true.
		if(totalCount != 0){
			for(int i=0;i<tempList.size();i++){
				UserShareItem userShareItem = tempList.get(i);
				fetchLayout(userShareItem, i == tempList.size()-1 ? true : false);
			}
		}else{
			fetchViewForNodata();
		}
		
	}
	
	
	public void fetchViewForNodata(){
		
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("很抱歉！");
		alert.setMessage("目前您还没有分享内容。");
		alert.setButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UserShareForMyActivity.this.finish();
		    } });
		alert.setButton2("我要分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent takePictureActivityIntent = new Intent(UserShareForMyActivity.this,TakePictureActivity.class);
		        startActivity(takePictureActivityIntent);
		        UserShareForMyActivity.this.finish();			
			}
		});
		// The dialog cannot be dismissed without a choice, and both buttons finish this activity.
		alert.setCancelable(false);	
		alert.show();
	}
	
	public boolean hasMoreData(){
		int loadedCount = (this.dataList == null ? 0 : this.dataList.size()) ;
		// E.g. totalCount 25 with 20 loaded gives true, and with 25 loaded gives false.
		return totalCount > loadedCount ? true : false ;
	}
	
	public void fetchLayout(final UserShareItem userShareItem, final boolean isLastItem){
		// The thumbnail is fetched on fetchExecutor's one thread, off the UI thread, and the
		// layout is posted with it through fetchImageHandler, in send order. arg1 carries
		// isLastItem as 1 or 0.
		fetchExecutor.execute(new Runnable() {
			public void run() {
				String imagePath = userShareItem.getUploadPhotoThumbnail();
				String imageName = "usershare_img_" + imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length());
				Message msg = new Message();
				msg.obj = userShareItem;
				msg.arg1 =  isLastItem ?  1 : 0 ; 
				// The bitmap may be null, and addLayout and zoomBitmap both accept that.
				msg.getData().putParcelable("bitmap", IOUtil.imageOfURLForBig(imagePath,imageName,UserShareForMyActivity.this));
				fetchImageHandler.sendMessage(msg);
			}
		});
	}
	
	
	@Override
	public void willBeginRequest() {
		if(isFirstRequest){
			this.getLoadingView().setVisibility(View.VISIBLE);
			// The loading view is added to the content only once, and later first loads just make
			// it visible again.
			if(getLoadingView().getParent() == null)
				addContentView(getLoadingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		}else{
			moreLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public View getLoadingView(){
		if(this._loadingView == null)
			_loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		return _loadingView ;
	}
	
	public void addLayout(final UserShareItem userShareItem, Bitmap bitmap, boolean isLastItem){
		int defaultHeight = 0 ;
		View convertView = ViewHelper.loadViewFromResourceId(R.layout.usershare_item_row, this, null);
		ImageView image = (ImageView)convertView.findViewById(R.id.usershare_item_image);
		TextView text = (TextView)convertView.findViewById(R.id.usershare_item_text);
		image.setAdjustViewBounds(true);
		// Rows are one third of the screen width less 10 px, e.g. a 480 px screen gives 150.
		int displayWidth = this.getWindowManager().getDefaultDisplay().getWidth()/3-10;
		LogUtils.i("infoo", "displayWidth:"+displayWidth);
		bitmap = zoomBitmap(bitmap, displayWidth);
		if(bitmap != null){
			LogUtils.i("x", "bitmap.getHeight():"+bitmap.getHeight());
			LogUtils.i("x", "bitmap.getWidth():"+bitmap.getWidth());
			image.setImageBitmap(bitmap);
		}
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Items with no comment list open the comment page, and the others open the page
				// that shows their comments.
				if(userShareItem.getCommentList() == null){
					//跳转到去评论页
					Intent intent = new Intent(UserShareForMyActivity.this,UserShareViewActivity.class);
					intent.putExtra("usershareitem", userShareItem);
					startActivity(intent);
				}else{
					// 查看别人的分享
					Intent intent = new Intent(UserShareForMyActivity.this,UserShareCommentActivity.class);
					intent.putExtra("usershareitem", userShareItem);
					startActivity(intent);
				}
			}
		});
		text.getBackground().setAlpha(80);
		text.setText(userShareItem.getDisplayName());
		convertView.setPadding(0, 5, 0, 5);
		LogUtils.i("infoo", "convertView:"+convertView.getHeight());
		// The height given is the scaled bitmap's, or 0 when no image could be loaded.
		userShareScrollView.addLayout(convertView,bitmap != null ?bitmap.getHeight() : defaultHeight, isLastItem);
		this.getLoadingView().setVisibility(View.GONE);
	}
	
	/**
	 * Scales the bitmap to width w and keeps the aspect ratio. The input is recycled unless it is
	 * the result itself (an input already w wide), so callers must use only the returned bitmap.
	 */
	public  static Bitmap zoomBitmap(Bitmap bitmap, float  w){
		// 图片加载失败时没有可缩放的位图
		if(bitmap == null){
			return null;
		}
		// 原始宽高
		int width = bitmap.getWidth();
		// 原始比例
		float nowScale = (width/w);
		// 原始高
		int height = bitmap.getHeight();
		// Float division because w is a float, e.g. 600x400 with w 150 gives nowScale 4, h 100,
		// and both scale factors 0.25.
		float h = height/nowScale;
		// create a matrix for the manipulation 
		Matrix matrix = new Matrix(); 
		// 计算实际宽，高缩放因子 
		float scaleWidht = (w / width); 
		float scaleHeight = (h / height); 
		// resize the bit map
		matrix.postScale(scaleWidht, scaleHeight); 
		// recreate the new Bitmap 
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// An identity scale gives back the source itself, which then stays in use.
		if(null != bitmap && !bitmap.isRecycled() && newbmp != bitmap){
			bitmap.recycle(); // 销毁原位图
		} 
		// The soft reference is read at once, while newbmp still holds the bitmap, so the value
		// returned is newbmp.
		SoftReference<Bitmap> softRef=new SoftReference<Bitmap>(newbmp); 
		return softRef.get(); 
    } 
	
	@Override
	public void doAction() {
		// A new page is asked for only when items remain on the server and no later-page load is
		// running, since the footer stays visible until didEndRequest.
		if(hasMoreData() && moreLayout.getVisibility() == View.GONE){
			LogUtils.i("y", "doAction");
			requestUserShareList(false, ++pageNo);
		}
	}
	
	
	public void requestUserShareList(boolean isFirstRequest,int pageNo){
		// Set before the request is sent, so every callback of this request sees the right mode.
		this.isFirstRequest = isFirstRequest ;
		LogUtils.i("x", "one request");
		MyUserShareRequest myUserShareRequest = new MyUserShareRequest(this,this,new Handler());
		myUserShareRequest.setPageNo(pageNo);
		myUserShareRequest.doRequest();
		LogUtils.i("x", "one request end");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoginUtils.notLoginAction(this,resultCode);
	}
	
	/**
	 * Built during field setup on the UI thread, so handleMessage and addLayout run there. arg1 is
	 * turned back into the isLastItem flag.
	 */
	private Handler fetchImageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			UserShareItem userShareItem = (UserShareItem)msg.obj ;
			boolean isLastItem = msg.arg1 != 0 ; 
			addLayout(userShareItem, (Bitmap) msg.getData().getParcelable("bitmap"), isLastItem);
		};
	};
	
}
