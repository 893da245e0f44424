/*
 * Starts an OAuth login with one of three share providers, picked by the "weiboType" extra.
 * onCreate saves that type through ShareSetting, so OAuthResponseActivity can later tell which
 * provider's callback it is handling. It then gets a request token on a worker thread. Each
 * provider method stores what the response step needs and hands the authorize URL to toLoadUrl.
 * That opens OAuthWebviewActivity, dismisses the progress dialog and closes this screen.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanterel.connect.Kaixin;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.velbevan.betterprice.share.util.KaixinWeiBoUtil;
import com.velbevan.betterprice.share.util.OAuthConstant;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.SinaWeiBoUtil;
import com.velbevan.betterprice.share.util.TencentWeiBoUtil;

import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

public class OAuthRequestActivity extends Activity {
	ProgressDialog progressDialog;
	String weiboType;
	/**
	 * Message codes sent from the worker thread: BEGIN shows the progress dialog and SUCCESS
	 * dismisses it.
	 */
	final int REQUEST_BEGIN = 0;
	final int  REQUEST_SUCCESS = 1;
	/**
	 * Built while the activity is being created on the main thread, so its messages are handled
	 * there. That lets the worker thread trigger dialog changes.
	 */
	Handler requestHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REQUEST_BEGIN) {
				//Progress bar
				progressDialog = new ProgressDialog(OAuthRequestActivity.this);
				progressDialog.setMessage("正在获取授权信息");
				progressDialog.show();
			}else if (msg.what == REQUEST_SUCCESS) {
				//dismiss progress bar
				progressDialog.dismiss();
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//obtain the request type
		Intent intent = this.getIntent();
		// Requires the launching intent to carry extras with a "weiboType" string.
		weiboType = intent.getExtras().getString("weiboType");
		//store request type
		ShareSetting.saveRequestTarget(this, weiboType);
		//request OAuth Info
		//can not do the network operation in the UI thread
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				
				// The dialog is requested before the blocking token call, so it is showing while
				// the network work runs.
				requestHandler.sendEmptyMessage(REQUEST_BEGIN);
				requestOauth();				
			}
		});
		thread.start();
	}
	public void requestOauth(){		
			// Matches "sina", "qq" or "kaixin"; any other value matches no branch and no page is
			// opened.
			if (weiboType.equals("sina")) {
				sinaOAuthRequest();	
			}else if (weiboType.equals("qq")){
				qqOAuthRequest();
			}else if (weiboType.equals("kaixin")){
				kaixinOauthRequest();
			}	
	
		
	}	
	public void kaixinOauthRequest(){
		Kaixin kaixin = KaixinWeiBoUtil.getKaixin(OAuthRequestActivity.this);
		try {
			String[] scope = new String[] { "basic", "friends_records",
				    "create_records", "user_records", "create_rgroup",
				    "user_rgroup", "create_talk", "create_repaste",
				    "user_repaste", "friends_repaste", "create_album",
				    "user_photo", "friends_photo", "upload_photo", "send_message",
				    "user_messagebox", "user_birthday", "friends_birthday", "user_bodyform", "friends_bodyform",
				    "user_blood", "friends_blood", "user_marriage", "friends_marriage",
				    "user_intro", "friends_intro", "user_education", "friends_education",
				    "user_career", "friends_career" };
			
	       // The callback address and the scope list go with the request-token call; the authorize
	       // URL is built only when that call returns true.
	       boolean request = kaixin.getRequestToken(this, "weibo4android://OAuthRequestActivity", scope);
	       if (request) {
	    	   String authorizeUrl = "https://api.kaixin001.com/oauth/authorize?" +
					"oauth_token=" + kaixin.getRequestToken() + "&" +
					"oauth_client=1";	 
			toLoadUrl(authorizeUrl);

	   }
		}catch(Exception e) {
		}
	}
	
	public void qqOAuthRequest(){
		OAuth oauth = TencentWeiBoUtil.getOAuth(this);	
		 try {
			OAuthClient auth = new OAuthClient();  
			   
			 // The updated OAuth object and its client are stored in TencentWeiBoUtil, where
			 // getToken in OAuthResponseActivity reads them back.
			 oauth = auth.requestToken(oauth);
			 //save requestAuth and oauth instances;
			 TencentWeiBoUtil.setAuth(auth);
			 TencentWeiBoUtil.setOauth(oauth);
			 // request token
		     String oauth_token = oauth.getOauth_token();
		     
			String authorizeUrl= "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;
				Uri uri = Uri.parse(authorizeUrl);
				toLoadUrl(authorizeUrl);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public void sinaOAuthRequest(){
		RequestToken requestToken;

		try {
			requestToken = SinaWeiBoUtil.getWeibo(this)
					.getOAuthRequestToken("weibo4android://OAuthRequestActivity");
			//parse authenticationUrl
			Uri tokenUri = Uri.parse(requestToken.getAuthenticationURL());
			//save to the requestToken to global variable for further use will be used in OAuthResponseActivity
			OAuthConstant.getInstance().setRequestToken(requestToken);
			toLoadUrl(requestToken.getAuthenticationURL());

		} catch (WeiboException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Opens the provider's page in OAuthWebviewActivity under the "url" extra, then finishes, so
	 * going back does not return to this screen.
	 */
	public void toLoadUrl(String url){
		Intent intent = new Intent(this,OAuthWebviewActivity.class);
		//add url to intent
		intent.putExtra("url", url);
		
		
		this.startActivity(intent);
		requestHandler.sendEmptyMessage(REQUEST_SUCCESS);
		this.finish();
		
		
	}
	

}
