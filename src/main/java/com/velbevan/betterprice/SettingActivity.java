/*
 * Settings screen whose six rows each open another screen or a web page through one shared click
 * handler. onCreate binds the views and registers this activity as the listener on each row's
 * layout. onStart refreshes the version, account and receiver labels every time the screen becomes
 * visible, so changes made in the screens it launched show up on return. User state is read from
 * DataManager.currentUser() at each use rather than kept in a field.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.util.ApplicationUtil;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.util.StringUtil;

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView versionTextView;
	
	private TextView userInfoButton;

	private TextView receiversInfoButton;

	private TextView privacyPolicyButton;

	private TextView contactUsButton;
	
	private TextView shareSettingButton;
	
	private TextView moreAppButton;
	
	/**
	 * The TextView fields only display values. These layout fields are the click targets, and
	 * onClick compares them to the clicked view by reference.
	 */
	private RelativeLayout userInfoButton_layout;

	private RelativeLayout receiversInfoButton_layout;

	private RelativeLayout privacyPolicyButton_layout;

	private RelativeLayout contactUsButton_layout;
	
	private RelativeLayout shareSettingButton_layout;
	
	private RelativeLayout moreAppButton_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);

		TopMenuView topMenuView = (TopMenuView) this.findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("设置");

		userInfoButton = (TextView) this.findViewById(R.id.userInfoButton);
		receiversInfoButton = (TextView) this.findViewById(R.id.receiversInfoButton);
		versionTextView = (TextView) this.findViewById(R.id.versionText);
		privacyPolicyButton = (TextView) this.findViewById(R.id.privacyPolicyButton);
		contactUsButton = (TextView) this.findViewById(R.id.contactUsButton);
		shareSettingButton = (TextView) this.findViewById(R.id.shareSettingButton);
		moreAppButton = (TextView) this.findViewById(R.id.moreAppButton);

		userInfoButton_layout = (RelativeLayout) this.findViewById(R.id.userInfoButton_layout);
		receiversInfoButton_layout = (RelativeLayout) this.findViewById(R.id.receiversInfoButton_layout);
		privacyPolicyButton_layout = (RelativeLayout) this.findViewById(R.id.privacyPolicyButton_layout);
		contactUsButton_layout = (RelativeLayout) this.findViewById(R.id.contactUsButton_layout);
		shareSettingButton_layout = (RelativeLayout) this.findViewById(R.id.shareSettingButton_layout);
		moreAppButton_layout = (RelativeLayout) this.findViewById(R.id.moreAppButton_layout);
		
		userInfoButton_layout.setOnClickListener(this);
		receiversInfoButton_layout.setOnClickListener(this);
		privacyPolicyButton_layout.setOnClickListener(this);
		contactUsButton_layout.setOnClickListener(this);
		shareSettingButton_layout.setOnClickListener(this);
		moreAppButton_layout.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs in onStart rather than onCreate so the labels are refreshed after returning from
		// the login, password or receiver screens.
		versionTextView.setText(ApplicationUtil.getVersionName(this));

		// The e-mail replaces the account label, and its title is made visible, only for a
		// registered user with a non-blank e-mail. Otherwise the layout's default text stays.
		if (DataManager.currentUser().alreadyBeenARegister() && !StringUtil.isBlank(DataManager.currentUser().getEmail())) {
			this.findViewById(R.id.userInfoTitleText).setVisibility(View.VISIBLE);
			userInfoButton.setText(DataManager.currentUser().getEmail());
		}

		// Only the first receiver's name is shown. A null or empty receiver list leaves the
		// default text.
		if (DataManager.currentUser().getReceivers() != null && DataManager.currentUser().getReceivers().size() > 0) {
			receiversInfoButton.setText(DataManager.currentUser().getReceivers().get(0).getReceiverName());
		}
	}

	@Override
	public void onClick(View v) {
		// A clicked view that matches none of the six stored layouts falls through every branch
		// and is ignored.
		if (v == userInfoButton_layout) {
			// 用户登陆，或者修改用户信息
			if (DataManager.currentUser().alreadyBeenARegister() && DataManager.currentUser().isMember() && !StringUtil.isBlank(DataManager.currentUser().getEmail())) {
				// 修改密码
				this.modifyUserInfo();
			} else {
				// The password screen needs all three conditions: registered, member and a
				// non-blank e-mail. Failing any one of them sends the user to login instead.
				this.userLogin();
			}
		} else if (v == receiversInfoButton_layout) {
			// 收货人管理
			this.manageReceivers();
		} else if (v == privacyPolicyButton_layout) {
			// 隐私权政策
			this.accessPrivacyPolicy();
		} else if (v == contactUsButton_layout) {
			// 跳转到 联系我们
			this.contactUs();
		} else if (v == shareSettingButton_layout) {
			// 跳转到 分享设置管理
			this.shareSetting();
		} else if (v == moreAppButton_layout) {
			// 跳转到 更多应用
			this.moreApp();
		}
	}

	private void moreApp(){
		Intent intent = new Intent(this,MoreAppActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Each navigation helper starts its target with a plain explicit intent and no extras, leaving
	 * this screen on the back stack.
	 */
	private void userLogin() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		this.startActivity(intent);
	}

	private void modifyUserInfo() {
		Intent intent = new Intent(this, EditUserPasswordActivity.class);
		this.startActivity(intent);
	}
	private void manageReceivers() {
		Intent intent = new Intent(this, ManageReceiversActivity.class);
		this.startActivity(intent);
	}

	private void accessPrivacyPolicy() {
		Intent intent = new Intent(this, PrivacyPolicyActivity.class);
		this.startActivity(intent);
	}

	private void shareSetting() {
		Intent intent = new Intent(this, ShareSettingActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Builds a feedback page address that carries the user id, name, e-mail and device description
	 * as query parameters, then hands it to whatever app handles ACTION_VIEW.
	 */
	private void contactUs() {
		User user = DataManager.currentUser();
		StringBuffer user_message_url = new StringBuffer();
		user_message_url.append("http://shop.example/wap/user_advice/?1=1");
		// The base address already holds one query parameter, so every appended parameter can
		// start with '&'. Null user fields become empty strings before URI encoding.
		user_message_url.append("&userId=" + Uri.encode(user.getUserId() != null ? user.getUserId() : ""));
		user_message_url.append("&userName=" + Uri.encode(user.getUserName() != null ? user.getUserName() : ""));
		user_message_url.append("&email=" + Uri.encode(user.getEmail() != null ? user.getEmail() : ""));
		// For example, a device whose model is "X" and whose release is "4.0" yields the encoded
		// form of "X(Android4.0)".
		user_message_url.append("&mobileType=" + Uri.encode(Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")"));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The built string passes through ServerSetting.url before it is parsed into the intent's
		// data.
		intent.setData(Uri.parse(ServerSetting.url(user_message_url.toString())));
		this.startActivity(intent);
	}
}
