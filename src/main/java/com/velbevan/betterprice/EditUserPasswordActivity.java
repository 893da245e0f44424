/*
 * Form for changing the account password: the email is prefilled from the current user, next to
 * fields for the old, new and confirmed password. A save click checks the input locally and shows
 * the first problem in a dialog; only when every check passes is a ModifyUserPswRequest sent, with
 * this activity as delegate. Success and failure callbacks share one handler that decides what to
 * show by the keys in the response JSON. Only a confirmed success closes the screen; the exit
 * button closes it at once.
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

import com.velbevan.betterprice.communication.ModifyUserPswRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.view.TopMenuView;

import org.json.JSONObject;

public class EditUserPasswordActivity extends Activity implements BetterPriceServerRequestDelegate, View.OnClickListener
{
	EditText email,oldPsw,newPsw,confirmNewPsw;
	Button saveUserPswButton,exitUserButton;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_password);
		
		TopMenuView topMenuView = (TopMenuView)findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("修改密码");
		
		email = (EditText)findViewById(R.id.userEmailText);
		oldPsw = (EditText)findViewById(R.id.userOldPswText);
		newPsw = (EditText)findViewById(R.id.userNewPswText);
		confirmNewPsw = (EditText)findViewById(R.id.confirmNewPswText);
		saveUserPswButton = (Button)findViewById(R.id.saveUserPswButton);
		saveUserPswButton.setOnClickListener(this);
		exitUserButton = (Button)findViewById(R.id.exitUserButton);
		exitUserButton.setOnClickListener(this);
		
		email.setText(DataManager.currentUser().getEmail());
		
	}

	@Override
	public void didEndRequest() 
	{
		// Depends on willBeginRequest having created the dialog.
		progressDialog.dismiss();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) 
	{
		// Failure is routed to the success handler, because both kinds of response are told apart
		// by their JSON keys, not by which callback fired.
		this.didSuccessFinishRequest(errorJSON);
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) 
	{
		// A response with neither "successed" nor "errorMessage" shows no dialog at all.
		if(responseJSON.has("successed"))
		{
			// An exact string match: "true" or any other value falls through to the generic
			// server-error dialog.
			if(responseJSON.optString("successed").equals("True"))
			{
				AlertDialog ok = new AlertDialog.Builder(this).create();
				ok.setTitle("提示");
				ok.setMessage("修改成功");
				ok.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this dialog closes the screen; the error dialogs leave the form
						// filled in for another try.
						EditUserPasswordActivity.this.finish();
					}
				});
				
				ok.show();
				
			}
			else
			{
				AlertDialog error = new AlertDialog.Builder(this).create();
				error.setTitle("提示");
				error.setMessage("服务器有错误，请重新尝试。");
				error.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				error.show();
			}
		}
		else if(responseJSON.has("errorMessage"))
		{
			AlertDialog error = new AlertDialog.Builder(this).create();
			error.setTitle("提示");
			error.setMessage(responseJSON.optString("errorMessage"));
			error.setButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			error.show();
		}
	}

	@Override
	public void willBeginRequest() 
	{
		// Created on first use and reused afterwards; the title and message are set again before
		// each show.
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("提示");
		progressDialog.setMessage("密码正在修改，请稍后。");
		progressDialog.show();
	}

	@Override
	public void onClick(View v) 
	{
		// Anything other than the exit button is treated as the save button.
		if(v.getId() == exitUserButton.getId())
		{
			EditUserPasswordActivity.this.finish();
		}
		else
		{
			// One dialog is built up front; its message comes from the first check that fails.
			AlertDialog errorAlert = new AlertDialog.Builder(this).create();
			errorAlert.setTitle("提示");
			// The checks run in order. For example, an empty old password with mismatched new
			// passwords reports only the missing old password.
			if(oldPsw.getText().toString().equals(""))
			{
				errorAlert.setMessage("请输入原始密码");
				errorAlert.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						oldPsw.setFocusable(true);
					}
				});
				errorAlert.show();
			}
			else if(newPsw.getText().toString().equals(""))
			{
				errorAlert.setMessage("请输入新密码");
				errorAlert.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newPsw.setFocusable(true);
					}
				});
				errorAlert.show();
			}
			else if(confirmNewPsw.getText().toString().equals(""))
			{
				errorAlert.setMessage("请确认新密码");
				errorAlert.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmNewPsw.setFocusable(true);
					}
				});
				errorAlert.show();
			}
			else if(!newPsw.getText().toString().equals(confirmNewPsw.getText().toString()))
			{
				errorAlert.setMessage("两次输入的新密码不一致，请重新输入。");
				errorAlert.setButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newPsw.setFocusable(true);
					}
				});
				errorAlert.show();
			}
			else
			{
				// The confirmation is sent along with the new password, even though the two
				// already matched here.
				ModifyUserPswRequest modifyUserPswRequest = new ModifyUserPswRequest
						(this, this, new Handler(),
								email.getText().toString(),
								oldPsw.getText().toString(),newPsw.getText().toString(),
								confirmNewPsw.getText().toString());
				modifyUserPswRequest.doRequest();
			}
		}
		
	}
}
