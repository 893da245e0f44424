/*
 * Lets the user add a new shipping receiver or edit or delete an existing one. When the launching
 * intent carries extras, onCreate loads the "_receiver" object and its index "_position", fills
 * the form from it and shows a delete button. Otherwise the form starts empty. The region is
 * picked in ChoiseProvinceActivity, and onActivityResult keeps its three parts in the result
 * fields. The save click copies the form text and those fields into the receiver, validates it,
 * stores it through DataManager and closes the screen.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velbevan.betterprice.exception.InvalidReceiverException;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.view.helper.ViewHelper;

public class EditReceiverActivity extends Activity implements View.OnClickListener {
	
	private EditText receiverNameTextView;
	private Button provinceTextView;
	private EditText addressTextView;
	private EditText postcodeTextView;
	private EditText cellPhoneTextView;
	
	private Button saveReceiverConfirmButton;
	private Button deleteReceiverConfirmButton;
	
	/**
	 * Null until edit mode loads one or the first save click creates one.
	 */
	private Receiver receiver;
	private int position;//the position in the current user's receiver list
	
	/**
	 * The region is kept in these fields and not read back from the button's label. They start
	 * empty, so a new receiver saved before any region is picked gets empty strings, and
	 * validate() then judges them.
	 */
	private String resultProvince="";
	private String resultCity="";
	private String resultArea="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_receiver);
		this.receiverNameTextView = (EditText)findViewById(R.id.receiverNameText);
		this.provinceTextView = (Button)findViewById(R.id.provinceText);
		this.addressTextView = (EditText)findViewById(R.id.addressText);
		this.postcodeTextView = (EditText)findViewById(R.id.postcodeText);
		this.cellPhoneTextView = (EditText)findViewById(R.id.cellPhoneText);
		
		this.saveReceiverConfirmButton = (Button)findViewById(R.id.saveReceiverConfirmButton);
		saveReceiverConfirmButton.setOnClickListener(this);
		provinceTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(EditReceiverActivity.this, ChoiseProvinceActivity.class);
				// Request code 1 is the only code onActivityResult acts on.
				EditReceiverActivity.this.startActivityForResult(intent, 1);
			}
		});
		
		/* if the receiver is passed in, then enter edit mode */
		if(getIntent().getExtras()!=null){
			// Any extras at all switch on edit mode, and "_receiver" and "_position" are read from
			// them.
			this.receiver = (Receiver)getIntent().getExtras().get("_receiver");
			this.position = getIntent().getExtras().getInt("_position");
			this.deleteReceiverConfirmButton=(Button)findViewById(R.id.deleteReceiverConfirmButton);
			this.deleteReceiverConfirmButton.setVisibility(View.VISIBLE);
			this.deleteReceiverConfirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(EditReceiverActivity.this);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The receiver is deleted from storage first. It is then removed from
							// the current user's in-memory list by index, so position must still
							// match its place in that list.
							DataManager.deleteReceiverForLocalUser(EditReceiverActivity.this.receiver);
							DataManager.currentUser().getReceivers().remove(position);
							Toast.makeText(EditReceiverActivity.this, "删除成功", 500).show();
							EditReceiverActivity.this.finish();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}
		
		/* pass the fields in if we are in editing mode */
		if(this.receiver!=null){
			receiverNameTextView.setText(this.receiver.getReceiverName());
			// Uses the same "province/city/district" format that onActivityResult writes after a
			// new pick.
			provinceTextView.setText(this.receiver.getProvince()+"/"+this.receiver.getCity()+"/"+this.receiver.getDistrict());
			this.resultProvince=this.receiver.getProvince();
			this.resultCity=this.receiver.getCity();
			this.resultArea=this.receiver.getDistrict();
			addressTextView.setText(this.receiver.getShippingAddress());
			postcodeTextView.setText(this.receiver.getPostcode());
			cellPhoneTextView.setText(this.receiver.getCellPhoneNumber());
		}
	}
	
	/* if we are adding a new receiver, then create it first */
	@Override
	public void onClick(View v) {
		// In edit mode the loaded object is updated in place. A receiver created here stays in the
		// field when validation fails, so the next click reuses it instead of making another.
		this.receiver = (this.receiver == null? new Receiver():this.receiver);//if this is adding a new receiver
		receiver.setReceiverName(receiverNameTextView.getText().toString());
		receiver.setProvince(this.resultProvince);
		receiver.setCity(this.resultCity);
		receiver.setDistrict(this.resultArea);
		receiver.setShippingAddress(addressTextView.getText().toString());
		receiver.setPostcode(postcodeTextView.getText().toString());
		receiver.setCellPhoneNumber(cellPhoneTextView.getText().toString());
		try {
			// If validation throws, the save and finish() are skipped, so an invalid receiver is
			// never stored and the form stays open for correction.
			receiver.validate();
			DataManager.saveReceiverForLocalUser(receiver);
			finish();
		} catch (InvalidReceiverException e) {
			// The exception's error code is used as a string resource id for the dialog's message.
			ViewHelper.popupErrorAlertDialog(this, "", this.getResources().getString(e.getErrorCode()));
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// The result code is not checked; the chooser's answer is taken whenever it returns an
    	// intent.
    	if(data!=null){
    		if(requestCode==1){//选择省份
    			this.resultProvince = data.getExtras().getString("_province");
    			this.resultCity = data.getExtras().getString("_city");
    			this.resultArea = data.getExtras().getString("_area");
    			this.provinceTextView.setText(resultProvince+"/"+resultCity+"/"+resultArea);
        	}
    	}
    }

}
