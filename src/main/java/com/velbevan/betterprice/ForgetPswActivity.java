/*
 * A one-field form. onClick checks the email and starts a ForgetPswRequest with this activity as
 * its delegate, and the delegate callbacks drive the screen. willBeginRequest shows a blocking
 * progress dialog and didEndRequest closes it. A success shows the address the server reports and
 * closes the screen on OK; a failure shows the server's error and leaves the form open for another
 * try.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velbevan.betterprice.communication.ForgetPswRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

/**
 * 忘记密码: sends the email to the server, which mails the password to it. Opened from the login
 * screen with the typed "email".
 */
public class ForgetPswActivity extends Activity implements View.OnClickListener, BetterPriceServerRequestDelegate {

	private EditText userEmailTextView;
	private Button forgetPswButton;
	/**
	 * Created on the first request and reused for later ones.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);

		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("找回密码");

		userEmailTextView = (EditText) findViewById(R.id.userEmailText);
		forgetPswButton = (Button) findViewById(R.id.forgetPswButton);
		forgetPswButton.setOnClickListener(this);

		// The email handed over by the caller is only a starting value and can be edited.
		if (getIntent().hasExtra("email")) {
			userEmailTextView.setText(getIntent().getStringExtra("email"));
		}
	}

	@Override
	public void onClick(View v) {
		String email = userEmailTextView.getText().toString();
		// Only an exact empty string is refused; spaces or any other text goes to the server as
		// typed.
		if (email.equals("")) {
			ViewHelper.popupErrorAlertDialog(this, "提示", "email不能为空，请输入email。");
			return;
		}
		ForgetPswRequest forgetPswRequest = new ForgetPswRequest(this, this, new Handler(), email);
		forgetPswRequest.doRequest();
	}

	@Override
	public void willBeginRequest() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交...");
			// Not cancelable, so the user cannot dismiss it or tap again until didEndRequest.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		AlertDialog ok = new AlertDialog.Builder(this).create();
		ok.setTitle("提示");
		// The address comes from the answer, not from the field, and optString gives "" when the
		// answer has none.
		ok.setMessage("密码已发送到您的邮箱" + responseJSON.optString("email") + "，请查收。");
		ok.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ok.show();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "提示", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Relies on willBeginRequest having created the dialog first.
		progressDialog.dismiss();
	}

}
