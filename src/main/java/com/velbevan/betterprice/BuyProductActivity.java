/*
 * Order form for one dealer's price, which is passed in as the "_price" extra. The form shows the
 * product, the dealer, the price and the fee, and recomputes the estimated total after every edit
 * of the quantity. The confirm button opens a confirmation dialog. Confirming builds an Order from
 * the form, validates it and sends a ShoppingConfrimRequest, whose delegate callbacks drive a
 * progress dialog. The activity also acts as the listener for both the confirmation dialog and the
 * success dialog. onClick(DialogInterface, int) tells them apart by identity: the success dialog's
 * button returns the user to HomeActivity.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.OrderReceiverAdapter;
import com.velbevan.betterprice.communication.ShoppingConfrimRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.InvalidOrderException;
import com.velbevan.betterprice.model.Order;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BuyProductActivity extends Activity implements View.OnClickListener,
			DialogInterface.OnClickListener,
			TextWatcher,
			BetterPriceServerRequestDelegate {

	/**
	 * Source of the unit price and the fee, used both for the displayed total and for the Order
	 * that is sent.
	 */
	private PriceAtDealer priceAtDealer;
	
	private TextView productTitleTextView;
	private TextView dealerNameTextView;
	private TextView dealerPriceTextView;
	private TextView dealerFeeTextView;
	private EditText orderCountTextView;
	private TextView orderTotalAmountTextView;
	private TextView payTypeTextView;
	private TextView deliveryTypeTextView;
	private Spinner deliveryTimeType;
	private Spinner orderReceiver;
	private EditText orderSpecialRequirementTextView;
	private Button orderConfirmButton;
	

	private AlertDialog orderConfirmDialog;
	private ProgressDialog progressDialog;
	
	
	/**
	 * Holds the total from the most recent call to caculateOrderTotalAmount; it is sent with the
	 * order unchanged.
	 */
	private BigDecimal orderTotalAmount;

	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.buy_product);
		
		handler = new Handler();
		productTitleTextView = (TextView)this.findViewById(R.id.productTitleText);
		dealerNameTextView = (TextView)this.findViewById(R.id.dealerNameText);
		dealerPriceTextView = (TextView)this.findViewById(R.id.dealerPriceText);
		dealerFeeTextView = (TextView)this.findViewById(R.id.dealerFeeText);
		orderCountTextView = (EditText)this.findViewById(R.id.orderCountText);
		orderTotalAmountTextView = (TextView)this.findViewById(R.id.orderTotalAmountText);
		payTypeTextView = (TextView)this.findViewById(R.id.payTypeText);
		deliveryTypeTextView = (TextView)this.findViewById(R.id.deliveryTypeText);
		deliveryTimeType = (Spinner)this.findViewById(R.id.deliveryTimeType);
		orderReceiver = (Spinner)this.findViewById(R.id.orderReceiver);
		orderSpecialRequirementTextView = (EditText)this.findViewById(R.id.orderSpecialRequirementText);
		orderConfirmButton = (Button)this.findViewById(R.id.orderConfirmButton);
		orderConfirmButton.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		priceAtDealer = (PriceAtDealer)bundle.get("_price");
		
		productTitleTextView.setText(priceAtDealer.getProductName());
		dealerNameTextView.setText(priceAtDealer.getMerchantName());
		dealerPriceTextView.setText(priceAtDealer.getPriceDisplay());
		dealerFeeTextView.setText(priceAtDealer.getFeeDisplay());
		
		orderCountTextView.addTextChangedListener(this);
		// The click listener is what makes the quantity field editable on its first tap (see
		// onClick(View)).
		orderCountTextView.setOnClickListener(this);
		
		// Computed once here so a total is shown before the user edits anything.
		caculateOrderTotalAmount();
		
		payTypeTextView.setText(DataManager.payTypeOfCode(this, DataManager.defaultPayTypeCode()));
		deliveryTypeTextView.setText(DataManager.deliveryTypeOfCode(this, DataManager.defaultDeliveryTypeCode()));
		
		deliveryTimeType.setAdapter(ViewHelper.createOrderDeliveryTimeTypeAdapter(this));
		
		OrderReceiverAdapter orderReceiverAdapter = ViewHelper.createOrderReceiverAdapter(this);
		orderReceiver.setAdapter(orderReceiverAdapter);
		
		orderSpecialRequirementTextView.setOnClickListener(this);
		
		orderConfirmButton = (Button)findViewById(R.id.orderConfirmButton);

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 设置收货地址
		OrderReceiverAdapter orderReceiverAdapter = ViewHelper.createOrderReceiverAdapter(this);
		orderReceiver.setAdapter(orderReceiverAdapter);
	}
	
	/**
	 * Total is price × quantity + fee, with the fee added once whatever the quantity. For example,
	 * price 12.50, quantity 3 and fee 5 give 42.50. Empty or non-integer text is treated as
	 * quantity 1.
	 */
	private void caculateOrderTotalAmount(){
		String orderCountString = orderCountTextView.getText().toString();
		if(!StringUtil.isInteger(orderCountString)) {
			orderCountString = "1";	
		}
		int productCount = Integer.parseInt(orderCountString);
		orderTotalAmount = priceAtDealer.getPrice().multiply(new BigDecimal(productCount)).add(priceAtDealer.getFee());
		orderTotalAmountTextView.setText("预估订单金额:" + StringUtil.convertToAmountString(orderTotalAmount));

	}
	
	public void onClick(View v) {
		// Only the quantity field, the note field and the confirm button have this listener, so
		// the else branch is reached only from the confirm button.
		if(v == orderCountTextView || v == orderSpecialRequirementTextView ) {
			if(v.isFocusable() && v.isFocusableInTouchMode()) {
				
			}else{
				// make the text field editable on click
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				// show the soft keyboard for the focused field
				InputMethodManager inputManager = (InputMethodManager) this  
				                .getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(v, 0);  
			}
		}else{
			// Built once and reused. The cancel button has no listener, so it only dismisses the
			// dialog; the confirm button calls back into onClick(DialogInterface, int).
			if(orderConfirmDialog == null) {
				orderConfirmDialog = new AlertDialog.Builder(this).create();
				orderConfirmDialog.setTitle("确认下单?");
				orderConfirmDialog.setMessage("您已核对订单信息, 确认购买?");
				orderConfirmDialog.setButton("取消", (DialogInterface.OnClickListener)null);
				orderConfirmDialog.setButton2("确定", this);
			}
			orderConfirmDialog.show();
		}
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		// Only the confirmation dialog's confirm button reaches this branch, because its cancel
		// button has no listener; any other dialog here is the success dialog.
		if(dialog == orderConfirmDialog) {
			
			User currentUser = DataManager.currentUser();
			
			String orderCountString = orderCountTextView.getText().toString();
			if(!StringUtil.isInteger(orderCountString)) {
				// Falls back to the field's hint as the quantity, whereas the total calculation
				// falls back to "1".
				orderCountString = orderCountTextView.getHint().toString();
			}
			
			// The spinner position is used as an index into availableOrderDeliveryTimeTypes, so
			// the spinner's adapter must list the items in the same order.
			String orderDeliveryTimeType = DataManager.availableOrderDeliveryTimeTypes(this)[deliveryTimeType.getSelectedItemPosition()];
			
			Receiver receiver=null;
			// A receiver is used only when the selected position falls within the user's receiver
			// list; otherwise the receiver fields are left unset and order.validate judges the
			// result.
			if(currentUser.getReceivers()!=null && currentUser.getReceivers().size() > orderReceiver.getSelectedItemPosition()){
				receiver = currentUser.getReceivers().get(orderReceiver.getSelectedItemPosition());
			}
			
			String userNote = orderSpecialRequirementTextView.getText().toString();
			
			int orderCount = Integer.parseInt(orderCountString);
			
			// Turns the displayed delivery-time label back into the code that is sent to the
			// server.
			String orderDeliveryTimeTypeCode = DataManager.codeOfOrderDeliveryTimeType(this, orderDeliveryTimeType);
			
			Order order = new Order();
			order.setPriceAtDealer(priceAtDealer);
			order.setUser(currentUser);
			order.setProductCount(orderCount);
			order.setOrderPrice(priceAtDealer.getPrice());
			order.setAddtionalFee(priceAtDealer.getFee());
			// Not recomputed from orderCount; it is the total shown on screen.
			order.setTotalAmount(this.orderTotalAmount);
			if(receiver!=null) {
				order.setReceiver(receiver.getReceiverName());
				order.setContactPhoneNumber(receiver.getCellPhoneNumber());
				order.setProvince(receiver.getProvince());
				order.setCity(receiver.getCity());
				order.setShipAddress(receiver.getShippingAddress());
				order.setPostcode(receiver.getPostcode());
			}
			order.setDeliveryType(DataManager.defaultDeliveryTypeCode());
			order.setDeliveryTimeType(orderDeliveryTimeTypeCode);
			order.setPayType(DataManager.defaultPayTypeCode());
			order.setUserOrderNote(userNote);
			
			// Validation happens before any network call. On failure, the exception's error code
			// is looked up as a string resource and shown, and no request is sent.
			try {
				order.validate();
				ShoppingConfrimRequest request = new ShoppingConfrimRequest(order, this, this, handler);
				request.doRequest();
			} catch (InvalidOrderException e) {
				ViewHelper.popupErrorAlertDialog(this, "", this.getResources().getString(e.getErrorCode()));
			}
			
		}else{
			// Returns to an existing HomeActivity by clearing the activities above it, passes
			// "_backHome", and closes this screen.
			Intent i = new Intent(this, HomeActivity.class);
			i.putExtra("_backHome", "true");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
			finish();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Recomputes the total after every change to the quantity text.
	 */
	public void afterTextChanged(Editable s) {
		caculateOrderTotalAmount();
	}
	
	
	public void willBeginRequest() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("处理中, 请稍候...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		
	}
	/**
	 * The success dialog's button is wired to this activity, so pressing it goes through the
	 * home-navigation branch of onClick(DialogInterface, int).
	 */
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		if(!DataManager.currentUser().alreadyBeenARegister()) {
			DataManager.markedLocalUserAsRegister();
		}
		
		AlertDialog messageDialog= new AlertDialog.Builder(this).create();
		messageDialog.setTitle("订单发送成功");
		messageDialog.setMessage("我们将在24小时内处理您的订单。");
		messageDialog.setButton("确定", this);
		messageDialog.show();
	}
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "订购失败", errorJSON);
	}
	/**
	 * Relies on willBeginRequest having created progressDialog first.
	 */
	public void didEndRequest() {
		progressDialog.dismiss();
	}
}
