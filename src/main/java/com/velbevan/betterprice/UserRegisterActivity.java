/*
 * Registers a new account. onClick checks email, both passwords, that they match and the terms
 * box, in that order, and sends UserRegisterRequest with this activity as delegate. A reply
 * delivered as success is split by "error_message": either the server's text or "注册成功" is posted
 * to mhandler, which shows the matching dialog. After success, the OK button opens the caller's
 * "_next" intent if one was given, otherwise the login screen prefilled with the returned email.
 * Pressing the bold-italic terms text opens UserServerActivity.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.betterprice.communication.UserRegisterRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class UserRegisterActivity extends Activity implements
		View.OnClickListener, BetterPriceServerRequestDelegate {

	private EditText userEmailTextView;
	private EditText userPasswordTextView;
	private EditText userConfirmPasswordTextView;
	private Button registerConfirmButton;
	private TextView registerTextView;
	private CheckBox registerCheckBox;
	/**
	 * Taken from the "_next" extra; null when the caller gave none.
	 */
	private Intent nextIntent;

	ProgressDialog progressDialog;
	/**
	 * Filled from the success reply before the message is posted, then read when the success
	 * dialog's button is pressed.
	 */
	String email = "";

	/**
	 * Built while the activity is created on the main thread, so the dialogs always appear on the
	 * UI thread. Success is chosen by the exact text "注册成功"; any other text is shown as an error.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			String message = (String) msg.obj;
			if ("注册成功".equals(message)) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						UserRegisterActivity.this).create();
				alertDialog.setTitle("提示");
				alertDialog.setMessage("注册成功，请重新登陆！");
				alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (nextIntent != null) {
							startActivity(nextIntent);
						} else {
							Intent intent = new Intent(
									UserRegisterActivity.this,
									UserLoginActivity.class);
							intent.putExtra("email", email);
							startActivity(intent);
						}
						// Registration is closed after the next screen starts, so back does not
						// return to it.
						finish();
					}
				});
				alertDialog.show();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(
						UserRegisterActivity.this).create();
				alertDialog.setTitle("提示");
				alertDialog.setMessage(message);
				alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("注册购便宜");

		userEmailTextView = (EditText) findViewById(R.id.userEmailText);
		userPasswordTextView = (EditText) findViewById(R.id.userPasswordText);
		userConfirmPasswordTextView = (EditText) findViewById(R.id.userConfirmPasswordText);
		registerConfirmButton = (Button) findViewById(R.id.registerConfirmButton);
		registerCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
		registerTextView = (TextView) findViewById(R.id.register_service);
		registerConfirmButton.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			nextIntent = (Intent) getIntent().getExtras().get("_next");
		}

		SpannableString sp = new SpannableString("《购便宜用户条款》");
		// The span runs from 0 to 9, the full length of the nine-character string including both
		// title marks.
		sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 9,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		registerTextView.setText(sp);
		registerTextView.setTextSize(18.0f);
		registerTextView.setMovementMethod(LinkMovementMethod.getInstance());

		registerTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The text turns red while pressed, then black on release, which also opens the
				// terms; returning true consumes every event.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					registerTextView.setTextColor(Color.RED);
					break;
				case MotionEvent.ACTION_UP:
					registerTextView.setTextColor(Color.BLACK);
					Intent intent = new Intent(UserRegisterActivity.this,
							UserServerActivity.class);
					startActivity(intent);
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Only the first failing check is shown, and none of these branches sends a request.
		if (userEmailTextView.getText().toString().equals("")) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("EMAIL不能为空,请输入EMAIL.");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		} else if (userPasswordTextView.getText().toString().equals("")
				|| userConfirmPasswordTextView.getText().toString().equals("")) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("密码不能为空,请输入密码.");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		} else if (!userPasswordTextView
				.getText()
				.toString()
				.equals(userConfirmPasswordTextView.getText().toString())) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("2次输入的密码不一致,请重新输入.");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		} else if (!registerCheckBox.isChecked()) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("提示");
			ad.setMessage("请选择同意服务条款.");
			ad.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		} else {

			// Both password fields are sent, with a new Handler made on the main thread.
			UserRegisterRequest userRegisterRequest = new UserRegisterRequest(
					this, this, new Handler(), userEmailTextView.getText()
							.toString(), userPasswordTextView.getText()
							.toString(), userConfirmPasswordTextView.getText()
							.toString());
			userRegisterRequest.doRequest();
		}

	}

	@Override
	public void didEndRequest() {
		// The dialog exists here because willBeginRequest creates it.
		progressDialog.dismiss();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "注册失败", errorJSON);
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		LogUtils.i("TAG", "json:" + responseJSON.toString());
		// A reply can reach the success callback and still carry "error_message"; that text is
		// shown instead of the success dialog.
		if (responseJSON.has("error_message")) {
			String serverErrorMessage = responseJSON.optString("error_message");

			Message message = new Message();
			message.obj = serverErrorMessage;
			mhandler.sendMessage(message);
		} else {
			email = responseJSON.optString("email");
			Message message = new Message();
			message.obj = "注册成功";
			mhandler.sendMessage(message);
		}
	}

	@Override
	public void willBeginRequest() {
		// One dialog is reused across attempts; its title and message are set again each time.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("提示");
		progressDialog.setMessage("注册中");
		progressDialog.show();
	}
}
