/*
 * Shows one shared item, passed in the "usershareitem" intent extra, with its photo, avatar, tag,
 * description, price and address, and lets the user post a comment on it. A comment is either
 * typed or taken from one of three preset check boxes. It is sent through
 * UserShareAddCommentRequest, with this activity as the delegate that shows and hides the progress
 * dialog and handles the reply. After a successful reply, each checked share box starts a
 * background thread that posts to that service and reports its outcome as a toast through
 * mHandler, then the comment list opens and this screen finishes.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.betterprice.communication.UserShareAddCommentRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.share.util.KaixinWeiBoUtil;
import com.velbevan.betterprice.share.util.RenrenWeiboUtil;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.SinaWeiBoUtil;
import com.velbevan.betterprice.share.util.TencentWeiBoUtil;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 详细显示服务器的UserShareItem
 */
public class UserShareViewActivity extends Activity implements View.OnClickListener,BetterPriceServerRequestDelegate, CompoundButton.OnCheckedChangeListener{
 ImageView imageView;
 TextView tagView;
 TextView descView;
 TextView priceView;
 TextView addressView;
 EditText commentView;
 ImageView headerImage;
 CheckBox singleButton1;
 CheckBox singleButton2;
 CheckBox singleButton3;
 Button submitButton;
 /**
  * Starts true; while true, tapping the photo opens ProductImagesActivity, and when false it opens
  * UserServerViewImageActivity, both with the same upload-photo URL.
  */
 boolean isSupportZoomImage = true;
 /**
  * Must come from the intent extra, because onCreate and every share thread read it without a null
  * check.
  */
 UserShareItem userShareItem;
 /**
  * Created lazily in willBeginRequest and reused for later submits; didEndRequest dismisses it, so
  * it relies on willBeginRequest having run first.
  */
 ProgressDialog progressDialog;
 CheckBox kaixinShareButton;
 CheckBox sinaShareButton;
 CheckBox qqShareButton;
 CheckBox renrenShareButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usershareview);
		
		this.imageView = (ImageView) findViewById(R.id.usershareview_image);
		this.tagView = (TextView) findViewById(R.id.usershareview_tag);
		this.descView = (TextView) findViewById(R.id.usershareview_desc);
		this.priceView = (TextView) findViewById(R.id.usershareview_price);
		this.addressView = (TextView) findViewById(R.id.usershareview_address);
		this.commentView = (EditText) findViewById(R.id.usershareview_comment);
		this.headerImage = (ImageView) findViewById(R.id.usershareview_user_header_image);
		
             //初始化三个评论项
             this.singleButton1 = (CheckBox) findViewById(R.id.usershareview_single_button_1);
             this.singleButton2 = (CheckBox) findViewById(R.id.usershareview_single_button_2);
             this.singleButton3 = (CheckBox) findViewById(R.id.usershareview_single_button_3);
		
		this.submitButton = (Button) findViewById(R.id.usershareview_submit);
		//分享到加入的按钮
		 this.kaixinShareButton = (CheckBox)findViewById(R.id.usershare_takepicture_share_from_kaixin);
         this.sinaShareButton = (CheckBox)findViewById(R.id.usershare_takepicture_share_from_sina);
         this.qqShareButton = (CheckBox)findViewById(R.id.usershare_takepicture_share_from_qq);
         this.renrenShareButton = (CheckBox)findViewById(R.id.usershare_takepicture_share_from_renren);
   		// The share boxes and the preset-comment boxes all use the one listener, and
   		// onCheckedChanged tells them apart by object identity.
   		this.kaixinShareButton.setOnCheckedChangeListener(this);
        this.sinaShareButton.setOnCheckedChangeListener(this);
        this.qqShareButton.setOnCheckedChangeListener(this);
        this.renrenShareButton.setOnCheckedChangeListener(this);
        this.singleButton1.setOnCheckedChangeListener(this);
        this.singleButton2.setOnCheckedChangeListener(this);
        this.singleButton3.setOnCheckedChangeListener(this);
		
		this.submitButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent.hasExtra("usershareitem")){
			this.userShareItem = (UserShareItem) intent.getExtras().get("usershareitem");
		}
		
		TopMenuView topMenuView = (TopMenuView)findViewById(R.id.top_menu);
		TextView centerTextView = topMenuView.getCenterTextView();
		// The title is the sharer's display name followed by the suffix meaning "'s share".
		centerTextView.setText(userShareItem.getDisplayName()+"的分享");
	//增加imageVIew的点击事件
		this.imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isSupportZoomImage){
					Intent intent = new Intent(UserShareViewActivity.this,ProductImagesActivity.class);
					intent.putExtra("imageUrl", userShareItem.getUploadPhoto());
					UserShareViewActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(UserShareViewActivity.this,UserServerViewImageActivity.class);
					intent.putExtra("imageUrl", userShareItem.getUploadPhoto());
					UserShareViewActivity.this.startActivity(intent);
				}
			}
		});
		
		//设置标签
		this.tagView.setText(userShareItem.getTag().trim());
		//设置描述
		this.descView.setText(userShareItem.getDesc());
		//设置价格
		this.priceView.setText((userShareItem.getPrice().equals("None")||(userShareItem.getPrice().equals(""))) ? "暂无价格" : userShareItem.getPrice().trim());
		this.addressView.setText(userShareItem.getStore().equals("") ? "地址不详" : userShareItem.getStore().trim());
		// Each row is hidden by comparing the shown text with its placeholder, so a price of
		// "None" or "" becomes "暂无价格" and the price row is then hidden.
		LinearLayout descLayout = (LinearLayout)findViewById(R.id.usershareview_desc_layout);
		LinearLayout priceLayout = (LinearLayout)findViewById(R.id.usershareview_price_layout);
		LinearLayout addressLayout = (LinearLayout)findViewById(R.id.usershareview_address_layout);
		//对三者的显示进行判断
		if(priceView.getText().toString().equals("暂无价格")){
			priceLayout.setVisibility(View.GONE);
		}
		if(addressView.getText().toString().equals("地址不详")){
			addressLayout.setVisibility(View.GONE);
		}
		if(StringUtil.isBlank(descView.getText().toString())){
			descLayout.setVisibility(View.GONE);
		}
		
		// When all three rows are hidden, the whole label block is hidden too.
		if(priceLayout.getVisibility()==View.GONE && 
				   addressLayout.getVisibility() == View.GONE&&descLayout.getVisibility() == View.GONE){
				findViewById(R.id.usershareview_biaoqian_layout).setVisibility(View.GONE);
				}
		//设置头像图片,首先判断是否有头像，然后进行处理
		if(!userShareItem.getDisplayIcon().equals("")){
    	     String photoURL=userShareItem.getDisplayIcon();
    	     // The cache key is the last path segment with a prefix, e.g. ".../icons/u12.png"
    	     // gives "display_icon_u12.png", which keeps the avatar apart from an upload photo
    	     // with the same file name.
    	     String featurePhotoName="display_icon_"+photoURL.substring(photoURL.lastIndexOf("/")+1,photoURL.length());
        	      Bitmap bm=ImageStore.imageStore.getImage(featurePhotoName, photoURL, headerImage, this);
        	      headerImage.setImageBitmap(bm);
		}else{
			headerImage.setImageResource(R.drawable.icon);
		}
		//设置主体图片，首先查看ImageStore中是否存在相应图片
		
		String photoURL = userShareItem.getUploadPhoto();
		//取photoURL中最后一个"/"之后的文件名
		String uploadPhotoName = photoURL.substring(photoURL.lastIndexOf("/")+1,photoURL.length());
		//用getImageForBig方法去ImageStore中获取相应的比较大的图片
		Bitmap bitmap = ImageStore.imageStore.getImageForBig(uploadPhotoName, photoURL, imageView,this);
		//bitmap!=null，说明获取到了，赋值给一个SoftReference对象，设置imageView的背景位图；若bitmap＝＝null，则不做处理！
		if(bitmap!=null){
			SoftReference<Bitmap> srf  = new SoftReference<Bitmap>(bitmap);
			imageView.setImageBitmap(srf.get());
		}
	
	}
	
	@Override
	protected void onStart() {
        // Runs on every start, so coming back from ShareSettingActivity after binding an account
        // re-checks that box; each setChecked(true) fires onCheckedChanged, which lets it stay
        // because the account is now bound.
        super.onStart();
        
        //分享的复选框数据填充
        
        //以下是与分享有关,判断微博绑定情况，进自动选择分享
    	if(ShareSetting.isHasBindFromType(this,"sina")){
    		this.sinaShareButton.setChecked(true);
    	}else{
    		this.sinaShareButton.setChecked(false);
    	}
    	if(ShareSetting.isHasBindFromType(this,"qq")){
    		this.qqShareButton.setChecked(true);
    	}else{
    		this.qqShareButton.setChecked(false);
    	}
    	if(ShareSetting.isHasBindFromType(this,"kaixin")){
    		this.kaixinShareButton.setChecked(true);
    	}else{
    		this.kaixinShareButton.setChecked(false);
    	}
    	if(ShareSetting.isHasBindFromType(this,"renren")){
    		this.renrenShareButton.setChecked(true);
    	}else{
    		this.renrenShareButton.setChecked(false);
    	}
	}

	@Override
	public void onClick(View v) {
		//评论提交事件
			if(v==submitButton){
				// Blank or whitespace-only text only shows a toast; otherwise the untrimmed text
				// is sent with the item id and the constant "1", and a Handler made here on the UI
				// thread is passed to the request.
				if(this.commentView.getText().toString().trim().equals("")){
					Toast.makeText(this, "请填写完整评论内容", Toast.LENGTH_LONG).show();
				}else{
					UserShareAddCommentRequest userShareAddCommentRequest =
					new UserShareAddCommentRequest(this,this,new Handler(),userShareItem.getId(),commentView.getText().toString(),"1");
					userShareAddCommentRequest.doRequest();
				}
			
			}
	}

	@Override
	public void didEndRequest() {
		this.progressDialog.dismiss();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		Toast.makeText(this,"评论发表失败！",Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// Success requires a "successed" key whose string value equals "true" in any case, e.g.
		// "TRUE" passes but false or a missing key does nothing here.
		if(responseJSON.has("successed")&&responseJSON.optString("successed").toLowerCase().equals("true")){
			// The share threads are started before finish() and run on their own, each later
			// posting its own toast through mHandler.
			Toast.makeText(this, "评论发表成功！", Toast.LENGTH_LONG).show();
			
			//分享
			  if(this.sinaShareButton.isChecked()) {
	        		shareToSina();
	        	}
	        	if(this.qqShareButton.isChecked()){
	        		shareToQQ();
	        	}
	        	if(this.kaixinShareButton.isChecked()){
	        		shareToKaixin();
	        	}
	        	if(this.renrenShareButton.isChecked()){
	        		shareToRenren();
	        	}
			Intent commentIntent = new Intent(this,UserShareCommentActivity.class);
			commentIntent.putExtra("usershareitem", this.userShareItem);
			this.startActivity(commentIntent);
			this.finish();
		} 
	}

	@Override
	public void willBeginRequest() {
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("连接中");
		progressDialog.setMessage("评论发布中，请等待！");
		progressDialog.show();
		// Set after show so that back cannot close it; only didEndRequest dismisses it.
		progressDialog.setCancelable(false);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//三个评论只能选一个
		if(this.singleButton1 ==buttonView) {
			// toggleCheckButton unchecks the other presets, which fires this listener for them
			// with false and clears the comment, so the text must be written after the toggle. For
			// example, checking box 2 while box 1 is checked clears the comment through box 1,
			// then fills in box 2's text. Unchecking a preset clears the comment even if it was
			// edited.
			if(isChecked){
				toggleCheckButton(1);
				this.commentView.setText(this.singleButton1.getText());
			}else{
				this.commentView.setText("");
			}
		}
		if(this.singleButton2 ==buttonView) {
			if(isChecked){
				toggleCheckButton(2);
				this.commentView.setText(this.singleButton2.getText());
			}else{
				this.commentView.setText("");
			}
		}		
		if(this.singleButton3 ==buttonView) {
			if(isChecked){
				toggleCheckButton(3);
				this.commentView.setText(this.singleButton3.getText());
			}else{
				this.commentView.setText("");
			}
		}		

    	// A share box checked without a bound account shows the setup dialog and is unchecked at
    	// once; that nested call arrives with false and does nothing.
    	if(this.kaixinShareButton==buttonView){
    		if(isChecked){
    			if(!ShareSetting.isHasBindFromType(this,"kaixin")){
    				checkWeiboAlert("开心网");
    				kaixinShareButton.setChecked(false);
    			}
    		}
    	}
    	if(buttonView==sinaShareButton){
    		if(isChecked){
    			if(!ShareSetting.isHasBindFromType(this,"sina")){
    				checkWeiboAlert("新浪微博");
    				sinaShareButton.setChecked(false);
    			}
    		}
    	}
    	if(buttonView==qqShareButton){
    		if(isChecked){
    			if(!ShareSetting.isHasBindFromType(this,"qq")){
    				checkWeiboAlert("腾讯微博");
    				qqShareButton.setChecked(false);
    			}
    		}
    	}
    	if(buttonView==renrenShareButton){
    		if(isChecked){
    			if(!ShareSetting.isHasBindFromType(this,"renren")){
    				checkWeiboAlert("人人网");
    				renrenShareButton.setChecked(false);
    			}
    		}
    	}
		
	}
	/**
	 * The dialog cannot be cancelled. Confirming opens ShareSettingActivity, and onStart refreshes
	 * the share boxes on return, while the other button only closes it.
	 */
	public void checkWeiboAlert(String targetName){
		AlertDialog error = new AlertDialog.Builder(
				UserShareViewActivity.this).create();
		error.setTitle("提示");
		error.setMessage("您尚未设置"+targetName+"账号，是否立即设置？");
		error.setButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UserShareViewActivity.this,ShareSettingActivity.class);
				startActivity(intent);
			}
		});
		error.setButton2("暂时不设置", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		error.show();
		error.setCancelable(false);
	}
	/**
	 * The index is 1-based, so 1 to 3 checks array slots 0 to 2 and unchecks the rest; any other
	 * value unchecks all three.
	 */
	public void toggleCheckButton(int currentCheckedIndex){
		CheckBox[] checkBoxButtonArray = {this.singleButton1,this.singleButton2,this.singleButton3};
		for(int i=0;i<checkBoxButtonArray.length;i++){
			if(i==currentCheckedIndex-1){
				checkBoxButtonArray[i].setChecked(true);
			}else{
				checkBoxButtonArray[i].setChecked(false);
			}
		}
	}
			    //分享到微博的函数
    //分享到新浪微博，分享文本信息及评论**********************************
    public void shareToSina(){
    	// The binding is checked again on the worker thread. The photo bytes are downloaded from
    	// the upload URL and sent with the trimmed comment text. Any exception turns into a
    	// failure toast, and every outcome is posted to mHandler because toasts must be shown on
    	// the UI thread.
    	Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				if(ShareSetting.isHasBindFromType(UserShareViewActivity.this,"sina")){
					try{
					//first:从网络取文件
					byte[] image = IOUtil.contentOfURL(userShareItem.getUploadPhoto());
					//second:发送到新浪微博，需要评论文本和图片
					String text = commentView.getText().toString().trim();//新浪分享的附带文字
					SinaWeiBoUtil.uploadImage(UserShareViewActivity.this,text,image);
					Message message = new Message();
					message.obj = "新浪微博分享成功！";
					mHandler.sendMessage(message);
					}catch(Exception e){
						Message message = new Message();
						message.obj = "新浪微博分享失败！";
						mHandler.sendMessage(message);
					}
				}else{
					Message message = new Message();
					message.obj = "没有绑定新浪微博！";
					mHandler.sendMessage(message);
				}
			}
    	});
    	thread.start();
    }
    //分享到QQ微博，分享文本信息及评论*********************************
    public void shareToQQ(){
    	// Instead of downloading, it points at the local image store, e.g. ".../p/abc.jpg" gives
    	// the store path + "/abc.jpg", so it depends on a file with that name already being there.
    	Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				if(ShareSetting.isHasBindFromType(UserShareViewActivity.this,"qq")){
					try{
					//first:取本地图片存储中的文件路径
					String uploadUrl = userShareItem.getUploadPhoto();
					String uploadUrlName = uploadUrl.substring(uploadUrl.lastIndexOf("/")+1, uploadUrl.length());
					String uploadImagePath = IOUtil.getImageStorePath() + "/" + uploadUrlName;
					//second:分享
					String text = commentView.getText().toString().trim();//QQ分享的附带文字
					TencentWeiBoUtil.uploadImage(UserShareViewActivity.this,text,uploadImagePath);
					Message message = new Message();
					message.obj = "腾讯微博分享成功！";
					mHandler.sendMessage(message);
					}catch(Exception e){
						e.printStackTrace();
						Message message = new Message();
						message.obj = "腾讯微博分享失败！";
						mHandler.sendMessage(message);
					}
				}else{
					Message message = new Message();
					message.obj = "没有绑定腾讯微博！";
					mHandler.sendMessage(message);
				}
			}
    	});
    	thread.start();
    }
    //分享到开心网，分享文本信息及评论****************************************
    public void shareToKaixin(){
    	// Builds the same local image path as shareToQQ and posts it with the trimmed comment as a
    	// status with a picture.
    	Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				if(ShareSetting.isHasBindFromType(UserShareViewActivity.this,"kaixin")){
					try{
						//first:取本地图片存储中的文件路径
						String uploadUrl = userShareItem.getUploadPhoto();
						String uploadUrlName = uploadUrl.substring(uploadUrl.lastIndexOf("/")+1, uploadUrl.length());
						String uploadImagePath = IOUtil.getImageStorePath() + "/" + uploadUrlName;
						//second:分享
						String text = commentView.getText().toString().trim();//开心分享的附带文字
						KaixinWeiBoUtil.addStatusAndPic(UserShareViewActivity.this,text,uploadImagePath);
						Message message = new Message();
						message.obj = "开心网分享成功！";
						mHandler.sendMessage(message);
					}catch(Exception e){
						Message message = new Message();
						message.obj = "开心网分享失败！";
						mHandler.sendMessage(message);
					}
				}else{
					Message message = new Message();
					message.obj = "没有绑定开心网！";
					mHandler.sendMessage(message);
				}
			}
    	});
    	thread.start();
    }
    //分享到人人网，分享文本信息及评论****************************************************************
    public void shareToRenren(){
    	// Passes a File for the local image path, then the text. Catching Throwable means errors
    	// as well as exceptions still produce the failure toast.
    	Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				if(ShareSetting.isHasBindFromType(UserShareViewActivity.this,"renren")){
					try{
						//first:取本地图片存储中的文件路径
						String uploadUrl = userShareItem.getUploadPhoto();
						String uploadUrlName = uploadUrl.substring(uploadUrl.lastIndexOf("/")+1, uploadUrl.length());
						String uploadImagePath = IOUtil.getImageStorePath() + "/" + uploadUrlName;
						//second:分享
						String text = commentView.getText().toString().trim();//人人分享的附带文字
						RenrenWeiboUtil.uploadPic(UserShareViewActivity.this, new File(uploadImagePath),text);
						Message message = new Message();
						message.obj = "人人网分享成功！";
						mHandler.sendMessage(message);
					}catch(Throwable e){
						Message message = new Message();
						message.obj = "人人网分享失败！";
						mHandler.sendMessage(message);
					}
				}else{
					Message message = new Message();
					message.obj = "没有绑定人人网！";
					mHandler.sendMessage(message);
				}
			}
    	});
    	thread.start();
    }
    //用Handler方法来更新主线程中UI控件，同步异步问题
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		// Every sender in this class puts a String in obj, which this cast requires. The
    		// handler is built as the activity is created on the main thread, so this runs on the
    		// UI thread.
    		String displayContent = (String)msg.obj;
    		Toast.makeText(UserShareViewActivity.this, displayContent, Toast.LENGTH_SHORT).show();
    	}
    };
}
