/*
 * Finishes the OAuth login started by OAuthRequestActivity and binds the account on the server.
 * onCreate reads the provider type saved in ShareSetting and runs that provider's handler. The
 * handler takes the verifier from the callback intent's data, exchanges it for an access token,
 * and saves the token, secret, user name and id under that type. onCreate then reads those saved
 * values back, sends BindWeiboRequest and clears the saved type. The request callbacks save any
 * returned user locally, and the end callback opens ShareSettingActivity.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.lanterel.connect.Kaixin;
import com.lanterel.connect.Util;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.velbevan.betterprice.communication.BindWeiboRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.share.util.KaixinWeiBoUtil;
import com.velbevan.betterprice.share.util.OAuthConstant;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.TencentWeiBoUtil;

import org.json.JSONObject;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class OAuthResponseActivity extends Activity implements BetterPriceServerRequestDelegate{
	public final static int RESPONSE_CODE =  98898;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three checks are independent; only the one matching the saved type runs its handler.
		if (ShareSetting.getRequestTarget(this).equals("qq")) {
			qqOAuthResponse();
		}
		if (ShareSetting.getRequestTarget(this).equals("sina")) {
			sinaOAuthResponse();
		}
		if (ShareSetting.getRequestTarget(this).equals("kaixin")) {
			kaixinOAuthResponse();
		}

		//all things are ready, then request BindWeibo API
		String accessTokenKey = "";
		String accessTokenSecret = "";
		String userId = "";
		String weiboType = "";
		 if(ShareSetting.getRequestTarget(this).equals("qq")) {
			 accessTokenKey = ShareSetting.getAccessTokenKeyFromType(this, "qq");
			 accessTokenSecret = ShareSetting.getAccessTokenSecretFromType(this, "qq");
			 userId = ShareSetting.getUserIdFromType(this, "qq");
			 // Values stored under "qq" are sent to the server with the type "tencent".
			 weiboType = "tencent";
		 }
		 else if(ShareSetting.getRequestTarget(this).equals("sina")) {
			 accessTokenKey = ShareSetting.getAccessTokenKeyFromType(this, "sina");
			 accessTokenSecret = ShareSetting.getAccessTokenSecretFromType(this, "sina");
			 userId = ShareSetting.getUserIdFromType(this, "sina");
			 weiboType = "sina";
		 }else if(ShareSetting.getRequestTarget(this).equals("kaixin")) {
			 accessTokenKey = ShareSetting.getAccessTokenKeyFromType(this, "kaixin");
			 accessTokenSecret = ShareSetting.getAccessTokenSecretFromType(this,"kaixin");
			 userId = ShareSetting.getUserIdFromType(this, "kaixin");
			 weiboType = "kaixin";
		 }
         requestBindWeiboInfo(weiboType,accessTokenKey,accessTokenSecret,userId);
		 // Clearing the saved type after the request starts means a later callback without a new
		 // OAuthRequestActivity run matches no provider.
		 ShareSetting.saveRequestTarget(this, "");
	}

	public void kaixinOAuthResponse(){
		Kaixin kaixin = KaixinWeiBoUtil.getKaixin(OAuthResponseActivity.this);
		Uri uri = getIntent().getData(); 
		if (uri != null) {
		// The verifier is taken from the whole callback URI; if it is missing, nothing is stored
		// for kaixin.
		String oauth_verifier = (String) Util.decodeUrl(uri.toString()).get("oauth_verifier");
			if (oauth_verifier != null) {
			try {
				// Uses the request token and secret read back from the Kaixin object to get the
				// access token.
				boolean result = kaixin.getAccessToken(this, kaixin.getRequestToken(), kaixin.getRequestTokenSecret(), oauth_verifier);
				if (result) {
					// Storage is updated before fetching the current user, whose JSON supplies
					// "uid" and "name" for the saved id and name.
					kaixin.updateStorage(this);
					//get the current user information
					String userInfo = KaixinWeiBoUtil.getCurrentUserInfo(this);
					JSONObject jsonObj = new JSONObject(userInfo);
					String userId = jsonObj.optString("uid");
					String userName = jsonObj.optString("name");
					ShareSetting.setUserIdFromType(this,"kaixin",userId);
					ShareSetting.setUserNameFromType(this,"kaixin",userName);
				    //save accessToken and AccessTokenSecet
					ShareSetting.setAccessTokenInfoFromType(this,"kaixin",kaixin.getAccessToken(),kaixin.getAccessTokenSecret());
				}
			}catch(Exception e) {
			}
		}
		}

	}
	public void sinaOAuthResponse(){
		Uri uri = getIntent().getData(); 
		
		try {
		// This request token was put in OAuthConstant by OAuthRequestActivity.sinaOAuthRequest.
		RequestToken requestToken =  OAuthConstant.getInstance().getRequestToken();
		Weibo weibo = OAuthConstant.getInstance().getWeibo();
		String verifier = uri.getQueryParameter("oauth_verifier");
		//obtain accessToken;
		AccessToken accessToken = requestToken.getAccessToken(verifier);
		//save to the global value
		OAuthConstant.getInstance().setAccessToken(accessToken);
	
    		//save userName,userId,accessTokenKey,accessTokenSecret;
    		ShareSetting.setUserNameFromType(this,"sina",weibo.getAuthenticatedUser().getName());
    		ShareSetting.setUserIdFromType(this,"sina",weibo.getAuthenticatedUser().getId()+"");
    		ShareSetting.setAccessTokenInfoFromType(this, "sina",accessToken.getToken(), accessToken.getTokenSecret());
    		
    		
		} catch (WeiboException e) {
			e.printStackTrace();
		}
}
	public void qqOAuthResponse(){
		Uri uri = getIntent().getData(); 
		
		if(uri != null){
			
			 //Result
			 String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			 // The token and verifier from the callback are written onto the stored OAuth object
			 // before the exchange.
			 String oauth_token = uri.getQueryParameter("oauth_token");
			 getToken(oauth_verifier, oauth_token);
			
		}
        
	}
		
		public void getToken(String oauth_verifier,String oauth_token) {
			OAuthClient auth = TencentWeiBoUtil.getAuth();
			OAuth oauth = TencentWeiBoUtil.getOauth();
			oauth.setOauth_verifier(oauth_verifier);
			oauth.setOauth_token(oauth_token);
			try {
				
				// If the exchange throws, oauth keeps the values set above, and the status check
				// below decides what happens.
				oauth = auth.accessToken(oauth);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//obtain accessToken
			if (oauth.getStatus() == 2) {
				System.out.println("Get Access Token failed!");
			} else {
				//save accessToken and accessTokenSecret
				ShareSetting.setAccessTokenInfoFromType(this, "qq",oauth.getOauth_token(),oauth.getOauth_token_secret());

							
				//get userName
				String name="";
				try {
					name = TencentWeiBoUtil.getUserInfo(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//store userName
				ShareSetting.setUserNameFromType(this, "qq", name);
				ShareSetting.setUserIdFromType(this, "qq", name);
				
			}

		}
	
		public void requestBindWeiboInfo(String weiboType,String userToken,String userSecret,String weiboId) {
			//request
			BindWeiboRequest bindWeiboRequest = new BindWeiboRequest(this, this, new Handler(), weiboType, userToken, userSecret, weiboId);
			bindWeiboRequest.doRequest();
		}
		
		@Override
		public void didEndRequest() {
			// The redirect hangs on didEndRequest alone, so it does not depend on what
			// didSuccessFinishRequest found.
			RedirectionIntent();
		}

		@Override
		public void didFailRequest(JSONObject errorJSON) {
			//do nothing
		}

		@Override
		public void didSuccessFinishRequest(JSONObject responseJSON) {
			boolean success = responseJSON.has("successed");
			// Only a response carrying "user_id" is turned into a User, built from the whole
			// response object, and saved through DataManager.
			if(responseJSON.has("user_id")) {
				String userId = responseJSON.optString("user_id");
			    String email = responseJSON.optString("email");
				String name = responseJSON.optString("name");
	            //save the user into local database
				User localUser = new User(responseJSON);
				DataManager.saveRemoteUser(localUser);;
			}
		}

		@Override
		public void willBeginRequest() {
		}
		/**
		 * back to the share settings page
		 */
		public void RedirectionIntent() {
			
			Intent intent = new Intent(this,ShareSettingActivity.class);
			
			this.startActivity(intent);
			
			// Finishing here means going back from the settings page does not return to this
			// callback screen.
			this.finish();
			
		}
		
}
