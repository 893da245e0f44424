/*
 * Shows the current user's profile and sends edits to the server. onCreate copies the user into
 * newUser, so edits never touch DataManager's user until the server accepts them. The save button
 * works as a toggle: the first press unlocks the fields, and the second copies them into newUser
 * and sends a ModifyUserInfoRequest. The delegate callbacks then show a progress dialog, write
 * newUser to DataManager on success, or show an error on failure. Location changes go through
 * ChangeLocationActivity, which receives newUser and returns a "_user" extra whose province and
 * city are copied in.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velbevan.betterprice.communication.ModifyUserInfoRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class EditUserInfoActivity extends Activity implements View.OnClickListener, BetterPriceServerRequestDelegate{
	
	/**
	 * Request code for the location chooser. onActivityResult does not compare it; it only relies
	 * on an OK result carrying "_user".
	 */
	private static final int CHANGE_LOCATION = 0;
	private EditText userEmailTextView;
	private EditText userNameTextView;
	private EditText userAddressTextView;
	private EditText userPostcodeTextView;
	private EditText userCellPhoneTextView;
	private Button userLocationButton;
	private Button saveUserInfoButton;
	
	/**
	 * Pending copy of the profile: it holds the edits until the server accepts them and
	 * DataManager.modifyUserInfo stores it.
	 */
	private User newUser;
	
	/* used to update the view */
	private Handler handler;
	
	/* Progress Dialog to see that the request is being processed */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info);
		
		this.handler=new Handler();
		
		this.userEmailTextView=(EditText)findViewById(R.id.userEmailText);
		this.userNameTextView=(EditText)findViewById(R.id.userNameText);
		this.userAddressTextView=(EditText)findViewById(R.id.userAddressText);
		this.userPostcodeTextView = (EditText)findViewById(R.id.userPostcodeText);
		this.userCellPhoneTextView = (EditText)findViewById(R.id.userCellPhoneText);
		
		this.userLocationButton = (Button)findViewById(R.id.userLocationButton);
		this.userLocationButton.setOnClickListener(this);
	
		this.saveUserInfoButton = (Button)findViewById(R.id.saveUserInfoButton);
		this.saveUserInfoButton.setOnClickListener(this);
		
		User user = DataManager.currentUser();
		// Only the fields listed here are copied. The email is never read from the form
		// afterwards, so the request always sends the email loaded here.
		newUser=new User();
		newUser.setEmail(user.getEmail());
		newUser.setUserName(user.getUserName());
		newUser.setShippingAddress(user.getShippingAddress());
		newUser.setPostcode(user.getPostcode());
		newUser.setCellPhoneNumber(user.getCellPhoneNumber());
		newUser.setProvince(user.getProvince());
		newUser.setCity(user.getCity());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// In edit mode the fields hold the user's unsaved typing, so they are not refilled.
		if(this.userNameTextView.isEnabled()){
			return;
		}
		// Reached only in view mode, when the fields are still disabled, so the form is refreshed
		// from newUser each time the screen becomes visible again.
		userEmailTextView.setText(this.newUser.getEmail());
		userNameTextView.setText(this.newUser.getUserName());
		userAddressTextView.setText(this.newUser.getShippingAddress());
		userPostcodeTextView.setText(this.newUser.getPostcode());
		userCellPhoneTextView.setText(this.newUser.getCellPhoneNumber());
		// The location label uses the "province(city)" format, the same format onActivityResult
		// writes.
		userLocationButton.setText(this.newUser.getProvince()+"("+this.newUser.getCity()+")");
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used. Province and city are copied into newUser while the typed
        // fields stay as they are.
        if(resultCode==RESULT_OK && data.getExtras() !=null ) {
        	User locationChangedUser = (User)data.getExtras().get("_user");
        	if(locationChangedUser!=null){//take over the newly chosen location
        		newUser.setProvince(locationChangedUser.getProvince());
        		newUser.setCity(locationChangedUser.getCity());
        		userLocationButton.setText(newUser.getProvince()+"("+newUser.getCity()+")");
        	}
        }
    }

	@Override
	public void onClick(View v) {
		if(v==this.userLocationButton){
			changeUserLocation();
			return;
		}
		if(v==this.saveUserInfoButton){
			// The name field's enabled state is the mode flag. When it is disabled, the press
			// switches to edit mode and relabels the button; once it is enabled, the press saves.
			if(this.userNameTextView.isEnabled()){
				saveUserInfo();
			}
			else{
				changeToEditMode();
			}
		}
	}

	private void changeUserLocation() {
		Intent intent = new Intent(this, ChangeLocationActivity.class);
		// The chooser receives the pending copy, so it starts from any location already picked in
		// this session.
		intent.putExtra("_user", newUser);
		startActivityForResult(intent, CHANGE_LOCATION);
	}
	
	private void changeToEditMode(){
		this.userNameTextView.setEnabled(true);
		this.userNameTextView.setFocusable(true);
		this.userNameTextView.setFocusableInTouchMode(true);
		this.userNameTextView.requestFocus();
		this.userAddressTextView.setEnabled(true);
		this.userAddressTextView.setFocusable(true);
		this.userAddressTextView.setFocusableInTouchMode(true);
		this.userPostcodeTextView.setEnabled(true);
		this.userPostcodeTextView.setFocusable(true);
		this.userPostcodeTextView.setFocusableInTouchMode(true);
		this.userCellPhoneTextView.setEnabled(true);
		this.userCellPhoneTextView.setFocusable(true);
		this.userCellPhoneTextView.setFocusableInTouchMode(true);
		this.userLocationButton.setEnabled(true);
		this.saveUserInfoButton.setText("保存");
	}
	
	private void saveUserInfo() {
		// Form text is copied in right before sending; province and city were set earlier by the
		// location chooser.
		newUser.setUserName(this.userNameTextView.getText().toString());
		newUser.setShippingAddress(this.userAddressTextView.getText().toString());
		newUser.setPostcode(this.userPostcodeTextView.getText().toString());
		newUser.setCellPhoneNumber(this.userCellPhoneTextView.getText().toString());
		
		// This activity implements BetterPriceServerRequestDelegate, so the four callbacks below
		// report the request's progress and outcome.
		ModifyUserInfoRequest modifyUserInfoRequest = new ModifyUserInfoRequest(newUser, this, this, handler);
		modifyUserInfoRequest.doRequest();
	}

	@Override
	public void willBeginRequest() {
		// The dialog is built once and reused on later saves. It is not cancelable, so the user
		// cannot dismiss it while the request runs.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("处理中, 请稍候...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// The local user changes only here, after server success, so a failed request leaves
		// DataManager's user as it was.
		DataManager.modifyUserInfo(this.newUser);
		finish();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "修改失败", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Depends on willBeginRequest having created the dialog earlier.
		this.progressDialog.dismiss();
	}
}
