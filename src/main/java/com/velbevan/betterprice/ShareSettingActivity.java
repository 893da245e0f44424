/*
 * Shows one check box and one user-name label for each sharing type ("sina", "qq", "kaixin",
 * "renren") and keeps them in step with the bind state stored through ShareSetting. onStart reads
 * the stored names and bind flags to set the boxes. onCheckedChanged then reacts to the user:
 * checking an unbound type starts authorization, and unchecking a bound type clears its stored
 * data and shows the unauthorized label. The "renren" type authorizes in place through the Renren
 * client and the listener below, while the other three hand off to OAuthRequestActivity with the
 * type as the "weiboType" extra.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.users.UserInfo;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.velbevan.betterprice.share.util.RenrenWeiboUtil;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.SinaWeiBoUtil;
import com.velbevan.betterprice.view.TopMenuView;

import weibo4android.WeiboException;

public class ShareSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{	
	/*
	 * 四个按钮：sinaButton 新浪微博  tencentButton 腾讯微博 kaixinButton 开心网 renrenButton 人人网
	 */
	CheckBox sinaToggleButton,tencentToggleButton,kaixinToggleButton,renrenToggleButton;
	
	/**
	 * 四个微博的用户名：sinaUserName tencentUserName kaixinUserName renrenUserName
	 */
	TextView sinaUserName,tencentUserName,kaixinUserName,renrenUserName;
	
	//renren 	
	Renren renren = null;
	/**
	 * Receives the Renren authorization result. When the client reports a valid access token and
	 * session key, it saves the session key and secret under "renren", then fetches the current
	 * user to store that user's id and name. Any failure in the user lookup is only printed, so
	 * the box and label below are still updated.
	 */
	final RenrenAuthListener listener = new RenrenAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			/**
			 * 授权成功后，设置ToggleButton为选中状态,accessToken记录在本地存储中
			 */
			if(renren!=null && renren.isAccessTokenValid() && renren.isSessionKeyValid()){
				ShareSetting.setAccessTokenInfoFromType(ShareSettingActivity.this, "renren", renren.getSessionKey(), renren.getSecret());
				try {
					UserInfo u = RenrenWeiboUtil.getCurrentUser(ShareSettingActivity.this);
					if(u!=null){
						ShareSetting.setUserIdFromType(ShareSettingActivity.this, "renren", u.getUid()+"");
						ShareSetting.setUserNameFromType(ShareSettingActivity.this, "renren", u.getName());
					}
				} catch (RenrenException e) {
					e.printStackTrace();
				} catch(Throwable e){
					e.printStackTrace();
				}
			}	
			renrenToggleButton.setChecked(true);
			renrenUserName.setText(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "renren"));
			
			// renren was assigned in renrenOAuth before authorize was given this listener, so it
			// is set when this callback comes from that call.
			renren.init(ShareSettingActivity.this);
		}
		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			// A failed or cancelled authorization unchecks the box; onCheckedChanged then finds
			// the type unbound, so neither of its branches runs.
			renrenToggleButton.setChecked(false);
		}
		@Override
		public void onCancelLogin() {
			renrenToggleButton.setChecked(false);
		}
		@Override
		public void onCancelAuth(Bundle values) {
			renrenToggleButton.setChecked(false);
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_setting);
		
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("分享设置");
		//初始化微博四个按钮
		sinaToggleButton = (CheckBox)findViewById(R.id.share_setting_sina_button);
		tencentToggleButton = (CheckBox)findViewById(R.id.share_setting_tencent_button);
		kaixinToggleButton = (CheckBox)findViewById(R.id.share_setting_kaixin_button);
		renrenToggleButton = (CheckBox)findViewById(R.id.share_setting_renren_button);
		sinaUserName   =  (TextView)findViewById(R.id.share_setting_sina_username);
		tencentUserName   =  (TextView)findViewById(R.id.share_setting_tencent_username);
		kaixinUserName   =  (TextView)findViewById(R.id.share_setting_kaixin_username);
		renrenUserName   =  (TextView)findViewById(R.id.share_setting_renren_username);
		// The activity itself handles all four boxes, and onCheckedChanged tells them apart by
		// comparing references.
		sinaToggleButton.setOnCheckedChangeListener(this);
		tencentToggleButton.setOnCheckedChangeListener(this);
		kaixinToggleButton.setOnCheckedChangeListener(this);
		renrenToggleButton.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		// Each setChecked call here also calls onCheckedChanged; when the new state matches the
		// stored bind flag, neither branch there runs. "sina" is tested by stored user id, the
		// other three by stored user name.
		if(ShareSetting.getUserIdFromType(ShareSettingActivity.this, "sina")!=null){
			sinaToggleButton.setChecked(true);	
			sinaUserName.setText(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "sina"));
		}
		if(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "qq")!=null){
			tencentToggleButton.setChecked(true);
			tencentUserName.setText(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "qq"));
		}
		if(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "kaixin")!=null){
			kaixinToggleButton.setChecked(true);
			kaixinUserName.setText(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "kaixin"));
		}
		if(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "renren")!=null){
			renrenToggleButton.setChecked(true);
			renrenUserName.setText(ShareSetting.getUserNameFromType(ShareSettingActivity.this, "renren"));	
		}
		/**
		 * 未绑定的微博取消选中
		 */
		if(!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "sina")){
			sinaToggleButton.setChecked(false);
		}
		if(!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "qq")){
			tencentToggleButton.setChecked(false);
		}
		if(!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "kaixin")){
			kaixinToggleButton.setChecked(false);
		}			
		if(!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "renren")){
			renrenToggleButton.setChecked(false);
		}			
		
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		return super.onKeyDown(keyCode, event);
	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView==sinaToggleButton){
			// Checking acts only when the type is unbound, and unchecking acts only when it is
			// bound, so setChecked calls that already agree with storage do nothing here.
			if(isChecked&&!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "sina")){
				toOAuthRequest("sina");		
			}else if((!isChecked)&&ShareSetting.isHasBindFromType(ShareSettingActivity.this, "sina")){
				// The box is already unchecked at this point, so this call changes nothing and
				// fires no further change event.
				sinaToggleButton.setChecked(false);
				ShareSetting.setNullFromType(ShareSettingActivity.this, "sina");
				try {
					// A failure while ending the session is only printed; the local data was
					// already cleared on the line above.
					SinaWeiBoUtil.endSessionCurrentUser(ShareSettingActivity.this);
				} catch (WeiboException e) {
					e.printStackTrace();
				}
				sinaUserName.setText("未授权");				
			}
		}
		if(buttonView==tencentToggleButton){		
			if(isChecked&&!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "qq")){
				toOAuthRequest("qq");
			}else if((!isChecked)&&ShareSetting.isHasBindFromType(ShareSettingActivity.this, "qq")){
				tencentToggleButton.setChecked(false);
				ShareSetting.setNullFromType(ShareSettingActivity.this, "qq");
				tencentUserName.setText("未授权");			
			}
		}
		if(buttonView==kaixinToggleButton){		
			if(isChecked&&!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "kaixin")){
				toOAuthRequest("kaixin");
			}else if((!isChecked)&&ShareSetting.isHasBindFromType(ShareSettingActivity.this, "kaixin")){
				kaixinToggleButton.setChecked(false);
				ShareSetting.setNullFromType(ShareSettingActivity.this, "kaixin");
				kaixinUserName.setText("未授权");
			}
		}
		if(buttonView==renrenToggleButton){		
			if(isChecked&&!ShareSetting.isHasBindFromType(ShareSettingActivity.this, "renren")){
				renrenOAuth();
			}else if((!isChecked)&&ShareSetting.isHasBindFromType(ShareSettingActivity.this, "renren")){
				// Renren logs out before its stored data is cleared, while "sina" clears its data
				// first and ends the session afterwards.
				RenrenWeiboUtil.logoutCurrent(ShareSettingActivity.this);
				renrenToggleButton.setChecked(false);
				ShareSetting.setNullFromType(ShareSettingActivity.this, "renren");
				renrenUserName.setText("未授权");
			}
		}
	}
	
	/**
	 * Keeps the client in the field so the listener can read its session key and secret when
	 * authorize reports back through it.
	 */
	public void renrenOAuth(){
		renren = RenrenWeiboUtil.getRenren(ShareSettingActivity.this);
		renren.authorize(ShareSettingActivity.this, listener);	
	}
	
	/**
	 * Passes the type as the "weiboType" extra. When this screen comes back to the front, onStart
	 * sets the boxes again from storage.
	 */
	public void toOAuthRequest(String type){
		Intent intent = new Intent(ShareSettingActivity.this, OAuthRequestActivity.class);
		intent.putExtra("weiboType", type);
		startActivity(intent);	
	}
}
