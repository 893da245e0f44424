/*
 * Logs a user in with email and password, then fetches the user's linked weibo accounts and stores
 * their tokens before closing. loginAction checks the fields and starts UserLoginRequest with this
 * activity as delegate. didSuccessFinishRequest tells the two replies apart by their keys: a user
 * reply saves the user and starts MyWeiboRequest, and a reply with "count" stores each account's
 * token through ShareSetting and finishes with RESULT_OK. The flags isFirstRequest, isWeiboRequest
 * and isLastRequest span both requests, so one progress dialog opens on the first request and
 * closes only after the last.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.weibo.beans.OAuth;
import com.velbevan.betterprice.adapter.ReceiverAdapter;
import com.velbevan.betterprice.communication.MyWeiboRequest;
import com.velbevan.betterprice.communication.UserLoginRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.BaseModel;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.view.TopMenuView;

import org.json.JSONArray;
import org.json.JSONObject;

import weibo4android.http.AccessToken;

/**
 * 用户登录
 * */
public class UserLoginActivity extends Activity implements
		View.OnClickListener, BetterPriceServerRequestDelegate {

	public static final int USER_LOGIN_REQUEST_CODE = 9001;
	/**
	 * Result code handed back to the caller when the user leaves with the back key.
	 */
	public static final int USER_LOGIN_REQUEST_CODE_FAIL = 98765;
	public static final int USER_LOGIN_REQUEST_CODE_WEIBO = 97896;

	private EditText userEmailTextView;
	private EditText userPasswordTextView;
	private Button loginConfirmButton;
	private Button registerConfirmButton;
	private Button loginConfirmButtonFromWeibo;
	
	private ProgressDialog progressDialog;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("登录购便宜");

		handler = new Handler();

		userEmailTextView = (EditText) findViewById(R.id.userEmailText);
		userPasswordTextView = (EditText) findViewById(R.id.userPasswordText);
		loginConfirmButton = (Button) findViewById(R.id.loginConfirmButton);
		registerConfirmButton = (Button) findViewById(R.id.registerConfirmButton);
		loginConfirmButtonFromWeibo=(Button)findViewById(R.id.loginConfirmButtonfromweibo);
		
		loginConfirmButton.setOnClickListener(this);
		loginConfirmButtonFromWeibo.setOnClickListener(this);
		registerConfirmButton.setOnClickListener(this);

		Intent intent = getIntent();
		// UserRegisterActivity passes the registered address under "email", so the field arrives
		// prefilled.
		if (intent.hasExtra("email")) {
			String email = intent.getExtras().getString("email");
			userEmailTextView.setText(email);
		}

		// 点击软键盘上的前往按钮，快速登录
		userPasswordTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Runs for any editor action id, not only the go key; returning false
						// leaves the event unconsumed.
						loginAction();
						return false;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hands back the intent that started this screen, so the caller gets its own extras
			// with the fail code.
			setResult(USER_LOGIN_REQUEST_CODE_FAIL, getIntent());
			finish();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onClick(View v) {
		// Login and register are matched by view id, the weibo button by object identity.
		if (v.getId() == loginConfirmButton.getId()) {
			loginAction();
		} else if (v.getId() == registerConfirmButton.getId()) {
			Intent intent = new Intent(this, UserRegisterActivity.class);
			if (getIntent().getExtras() != null) {
				// Forwards the caller's "_next" intent so registration can open it after success
				// instead of returning to login.
				intent.putExtra("_next", (Intent) getIntent().getExtras()
						.get("_next"));
			}
			startActivity(intent);
			// Login is closed here; registration starts a fresh login screen afterwards.
			finish();
		} else if (v == loginConfirmButtonFromWeibo) {
			Intent intent = new Intent(this, ShareSettingActivity.class);
			startActivity(intent);
			// No result is set before finishing, so a caller waiting for a result gets the default
			// RESULT_CANCELED.
			finish();
		}
	}

	/**
	 * Only empty text is rejected, so whitespace passes. Each rejection shows a dialog whose
	 * button only closes it, and returns before any request is sent.
	 */
	public void loginAction() {
		String email = userEmailTextView.getText().toString();
		String password = userPasswordTextView.getText().toString();

		if (email.equals("")) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("email不能为空，请输入完整。");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {				
				}
			});
			ad.show();
			return;
		} else if (password.equals("")) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("密码不能为空，请输入完整。");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {				
				}
			});
			ad.show();
			return;
		} else {
			UserLoginRequest userLoginRequest = new UserLoginRequest(email,
					password, this, this, handler);
			userLoginRequest.doRequest();
		}

	}
	/**
	 * Turns true only when the weibo-list reply or its failure ends the flow, so didEndRequest
	 * after the login request keeps the dialog open for the second request.
	 */
	boolean isLastRequest = false;
	@Override
	public void didEndRequest() {
		if (isLastRequest) {
			progressDialog.dismiss();
		}

	}
	/**
	 * Cleared by the first willBeginRequest, so the weibo request does not show the dialog a
	 * second time.
	 */
	boolean isFirstRequest = true;
	@Override
	public void willBeginRequest() {
		if (isFirstRequest) {
			isFirstRequest = false;
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在登录...");
				// Not cancelable, so the user cannot close it while either request runs.
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		
		// A user reply is recognised by any one of these three keys.
		if (responseJSON.has("email")||responseJSON.has("user_id")||responseJSON.has("name")) {
			new ReceiverAdapter(this, new Handler());
			User user = new User(responseJSON);
			DataManager.saveRemoteUser(user);
			MyWeiboRequest myWeiboRequest = new MyWeiboRequest(this, this, new Handler());
			// Set before doRequest so that a failure of the weibo request is routed to the
			// completing branch of didFailRequest.
			isWeiboRequest = true;
			myWeiboRequest.doRequest();
		}
		// The weibo-list reply is recognised by "count"; without "weibo_list" it still finishes
		// with RESULT_OK.
		if (responseJSON.has("count")) {
			if (responseJSON.has("weibo_list")) {
				JSONArray weiboArray = responseJSON.optJSONArray("weibo_list");
				for (int i = 0; i < weiboArray.length(); i++) {
					WeiboItem weiboItem = new WeiboItem(weiboArray.optJSONObject(i));
					String type = weiboItem.getType();
					// Server types map to ShareSetting keys: "tencent" becomes "qq", while "sina"
					// and "kaixin" are kept as they are; any other type is skipped.
					if (type.equals("tencent")) {
						// Token and secret are stored from the OAuth object, set both through the
						// constructor and again through the setters.
						OAuth oAuth = new OAuth(weiboItem.getWbUsertoken() , weiboItem.getWbUsersecret(), ""); 
						oAuth.setOauth_token(weiboItem.getWbUsertoken());
						oAuth.setOauth_token_secret(weiboItem.getWbUsersecret());
			            ShareSetting.setAccessTokenInfoFromType(this, "qq", oAuth.getOauth_token(), oAuth.getOauth_token_secret());
			            ShareSetting.setUserNameFromType(this, "qq", weiboItem.getWbName());
			            ShareSetting.setUserIdFromType(this, "qq", weiboItem.getWbUserid());
					}else if(type.equals("sina")){
						AccessToken sinaAccessToken = new AccessToken(weiboItem.getWbUsertoken(), weiboItem.getWbUsersecret());
						ShareSetting.setAccessTokenInfoFromType(this, "sina", sinaAccessToken.getToken(), sinaAccessToken.getTokenSecret());
						ShareSetting.setUserIdFromType(this, "sina", weiboItem.getWbUserid());
						ShareSetting.setUserNameFromType(this, "sina", weiboItem.getWbName());
					}else if(type.equals("kaixin")){
						ShareSetting.setAccessTokenInfoFromType(this, "kaixin", weiboItem.getWbUsertoken(), weiboItem.getWbUsersecret());
						ShareSetting.setUserIdFromType(this, "kaixin", weiboItem.getWbUserid());
						ShareSetting.setUserNameFromType(this, "kaixin", weiboItem.getWbName());
					}

				}
		
			}
			// Set before finish so that the following didEndRequest dismisses the progress dialog.
			isLastRequest = true;
			setResult(RESULT_OK);
			finish();
		}

	}

	/** Set once the login is saved and the weibo list is asked for. */
	boolean isWeiboRequest = false;
	@Override
	public void didFailRequest(JSONObject errorJSON) {
		// A failed weibo list does not undo the saved login, which completes as with an empty list.
		if (isWeiboRequest) {
			isLastRequest = true;
			setResult(RESULT_OK);
			finish();
			return;
		}
		// Every failure of the login is shown as a wrong username or password. "重试" has no
		// listener and only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage("用户名密码错误！");
		alertDialog.setButton("重试", (DialogInterface.OnClickListener)null);
		alertDialog.setButton2("忘记密码", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The forgotten-password screen receives whatever email is currently typed.
				Intent intent = new Intent(UserLoginActivity.this,ForgetPswActivity.class);
				intent.putExtra("email",userEmailTextView.getText().toString());
				startActivity(intent);
				
			}
		});
		alertDialog.show();
		progressDialog.dismiss();

	}
	/**
	 * One entry of "weibo_list". optString turns absent keys into empty strings, so an entry
	 * without "type" matches none of the branches above.
	 */
	class WeiboItem extends BaseModel{

		
		private String wbUsertoken;
		private String wbUsersecret;
		private String wbUserid;
		private String wbUsericon;
		private String type;
		private String wbName;
		public WeiboItem(JSONObject jsonData) {
			super(jsonData);
		}

		@Override
		protected void initialWithJSONData(JSONObject jsonData) {
			this.wbUsertoken = jsonData.optString("wb_usertoken");
			this.wbUsersecret = jsonData.optString("wb_usersecret");
			this.wbUserid = jsonData.optString("wb_userid");
			this.wbUsericon = jsonData.optString("wb_usericon");
			this.type = jsonData.optString("type");
			this.wbName = jsonData.optString("wb_name");
		}

		public String getWbUsertoken() {
			return wbUsertoken;
		}

		public void setWbUsertoken(String wbUsertoken) {
			this.wbUsertoken = wbUsertoken;
		}

		public String getWbUsersecret() {
			return wbUsersecret;
		}

		public void setWbUsersecret(String wbUsersecret) {
			this.wbUsersecret = wbUsersecret;
		}

		public String getWbUserid() {
			return wbUserid;
		}

		public void setWbUserid(String wbUserid) {
			this.wbUserid = wbUserid;
		}

		public String getWbUsericon() {
			return wbUsericon;
		}

		public void setWbUsericon(String wbUsericon) {
			this.wbUsericon = wbUsericon;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getWbName() {
			return wbName;
		}

		public void setWbName(String wbName) {
			this.wbName = wbName;
		}

	}

}
