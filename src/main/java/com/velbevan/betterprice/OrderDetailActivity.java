/*
 * Shows one order from the intent extra "_order" as a read-only detail screen and lets the user
 * act on it. onStart fills every view from the held ProcessingOrders: prices, delivery time,
 * receiver, invoice, and two collapsible lists for status history and messages. The action buttons
 * each open a confirmation dialog that sends an UpdateOrderRequest with this activity as its
 * delegate. The delegate callbacks show a progress dialog, then either rebuild the screen from a
 * returned order or report success. A success then either closes the screen or reloads the order,
 * depending on two flags set when the request was sent.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.betterprice.adapter.OrderReceiverAdapter;
import com.velbevan.betterprice.communication.UpdateOrderRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.OrderMessages;
import com.velbevan.betterprice.model.ProcessingOrders;
import com.velbevan.betterprice.model.StatusHistory;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for its three buttons, as the text watcher for the quantity field,
 * and as the delegate that receives every UpdateOrderRequest callback.
 */
public class OrderDetailActivity extends Activity 
							implements View.OnClickListener, TextWatcher, BetterPriceServerRequestDelegate {
	
	public static final int ORDER_DETAIL_REQUEST = 3301;
	private Handler handler;
	
	/**
	 * The order on display. onStart reads it every time it runs, so replacing it and calling
	 * onStart again redraws the whole screen.
	 */
	private ProcessingOrders order;
	private TextView productTitleTextView ;
	private TextView dealerNameTextView;
	private TextView dealerPriceTextView;
	private TextView dealerFeeTextView;
	private EditText orderCountTextView;
	private TextView orderTotalAmountTextView;
	private TextView payTypeTextView;
	private TextView deliveryTypeTextView;
	private Spinner orderReceiver;
	private Spinner deliveryTimeType;
	private TextView orderStatusHistoryTitleTextView;
	private TextView orderMessageTitleText;
	private Button orderMessageButton;
	/**
	 * Holds price times quantity plus fee, recomputed whenever the quantity text changes.
	 */
	private BigDecimal orderTotalAmount;
	/**
	 * Rebuilt on every button click, so only the latest confirmation dialog is kept here.
	 */
	private AlertDialog operationConfirmDialog;
	private Button orderOperationButton;
	private Button orderCancelButton;
	
	/**发票部分*/
	private TextView invoiceInfo;
	private TextView invoiceNeedTitleText;
	private TextView invoiceNeedText;
	private TextView invoiceTitleTitleText;
	private TextView invoiceTitleText;
	private TextView invoiceContentTitle;
	private TextView invoiceContentText;
	
	/**
	 * Created once in willBeginRequest and reused for later requests.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set just before a cancel, confirm, payment or receipt request is sent. It tells the success
	 * dialog to finish the activity rather than reload the order.
	 */
	private boolean orderStatusChanged;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		handler = new Handler();
		// Requires the launching intent to carry a ProcessingOrders under "_order"; without extras
		// this line throws.
		order = (ProcessingOrders) getIntent().getExtras().get("_order");
		productTitleTextView = (TextView) findViewById(R.id.productTitleText);
		dealerNameTextView = (TextView) findViewById(R.id.dealerNameText);
		dealerPriceTextView = (TextView) findViewById(R.id.dealerPriceText);
		dealerFeeTextView = (TextView) findViewById(R.id.dealerFeeText);
		orderCountTextView = (EditText) findViewById(R.id.orderCountText);
		orderTotalAmountTextView = (TextView) findViewById(R.id.orderTotalAmountText);
		payTypeTextView = (TextView) findViewById(R.id.payTypeText);
		deliveryTypeTextView = (TextView) findViewById(R.id.deliveryTypeText);
		deliveryTimeType = (Spinner) findViewById(R.id.deliveryTimeType);
		orderReceiver = (Spinner) findViewById(R.id.orderReceiver);
		orderStatusHistoryTitleTextView = (TextView) findViewById(R.id.orderStatusHistoryTitleText);
		orderMessageTitleText = (TextView) findViewById(R.id.orderMessageTitleText);
		orderMessageButton = (Button) findViewById(R.id.orderMessageButton);	
		orderOperationButton = (Button) findViewById(R.id.orderOperationButton);
		orderCancelButton = (Button) findViewById(R.id.orderCancelButton);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Views are filled here and not in onCreate so that didSuccessFinishRequest can call
		// onStart again to redraw the screen after replacing the order.
		productTitleTextView.setText(order.getPrice().getProductName());
		dealerNameTextView.setText(order.getPrice().getMerchantName());
		dealerPriceTextView.setText(order.getPriceDisplay());
		// An empty fee display string is shown as a zero amount behind the yuan sign.
		dealerFeeTextView.setText(order.getFeeDisplay().equals("")?"\uffe5 0":order.getFeeDisplay());
		orderCountTextView.setText(order.getOrderCount());
		orderCountTextView.addTextChangedListener(this);
		// Run once here so the total shows before any edit; afterTextChanged keeps it current
		// after that.
		caculateOrderTotalAmount();
		deliveryTypeTextView.setText("快递送货上门");
		
		TextView deliveryTimeTypeTextView = (TextView) findViewById(R.id.deliveryTimeTypeTextView);
		// Delivery time codes "1" to "3" get fixed labels. Any other code leaves the label
		// unchanged.
		if(order.getDeliveryTimeType().equals("1")){
			deliveryTimeTypeTextView.setText("时间不限");
		}else if(order.getDeliveryTimeType().equals("2")){
			deliveryTimeTypeTextView.setText("周一至周五");
		}else if(order.getDeliveryTimeType().equals("3")){
			deliveryTimeTypeTextView.setText("周六日及公众假期");
		}
		deliveryTimeType.setAdapter(ViewHelper.createOrderDeliveryTimeTypeAdapter(this));
		// Maps codes "1" to "3" onto spinner positions 0 to 2; for example, "2" selects position
		// 1. A non-numeric code makes parseInt throw.
		int deliveryTimeTypePos = Integer.parseInt(order.getDeliveryTimeType())-1;
        deliveryTimeType.setSelection(deliveryTimeTypePos);
        deliveryTimeType.setEnabled(false);
        
		TextView receiverTextView = (TextView) findViewById(R.id.orderReceiverTextView);
		receiverTextView.setText(order.getReceiver().getShippingAddress()+" "+order.getReceiver().getReceiverName()+"收"+"\n"+order.getReceiver().getCellPhoneNumber());
		OrderReceiverAdapter orderReceiverAdapter = ViewHelper.createOrderReceiverAdapter(this);
		orderReceiver.setAdapter(orderReceiverAdapter);
		
		User currentUser = DataManager.currentUser();
		// Selects the saved receiver whose name equals the order's receiver name, so the last
		// match wins. A null receiver list or no match leaves the adapter's default selection.
		for(int i = 0; currentUser.getReceivers()!=null && i < currentUser.getReceivers().size(); i++){
			if(currentUser.getReceivers().get(i).getReceiverName().equals(order.getReceiver().getReceiverName())){
				orderReceiver.setSelection(i);
			}
		}
		// The spinners only display values here; both are disabled so they cannot be edited.
		orderReceiver.setEnabled(false);
		
		
		/**发票部分布局*/
		invoiceInfo = (TextView) findViewById(R.id.invoiceInfoTitleText);
		invoiceNeedTitleText = (TextView)findViewById(R.id.invoiceNeedTitleText);
		invoiceNeedText = (TextView) findViewById(R.id.invoiceNeedText);
		invoiceTitleTitleText = (TextView) findViewById(R.id.invoiceTitleContentTitleText);
		invoiceTitleText = (TextView) findViewById(R.id.invoiceTitleContentTypeText);
		invoiceContentTitle = (TextView) findViewById(R.id.invoiceContentTitleText);
		invoiceContentText = (TextView) findViewById(R.id.invoiceContentText);
		// Only "1" shows the invoice block with its title and content; any other value hides the
		// block and every label inside it.
		if(order.getNeedInvoice().equals("1")){
			invoiceNeedText.setText("是");
			invoiceTitleText.setText(order.getInvoiceTitle());
			invoiceContentText.setText(order.getInvoiceContent());
			findViewById(R.id.invoiceInfoLinearLayout).setVisibility(View.VISIBLE);
			invoiceInfo.setVisibility(View.VISIBLE);
			invoiceNeedTitleText.setVisibility(View.VISIBLE);
			invoiceNeedText.setVisibility(View.VISIBLE);
			invoiceTitleTitleText.setVisibility(View.VISIBLE);
			invoiceTitleText.setVisibility(View.VISIBLE);
			invoiceContentTitle.setVisibility(View.VISIBLE);
			invoiceContentText.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.invoiceInfoLinearLayout).setVisibility(View.GONE);
			invoiceInfo.setVisibility(View.GONE);
			invoiceNeedTitleText.setVisibility(View.GONE);
			invoiceNeedText.setVisibility(View.GONE);
			invoiceTitleTitleText.setVisibility(View.GONE);
			invoiceTitleText.setVisibility(View.GONE);
			invoiceContentTitle.setVisibility(View.GONE);
			invoiceContentText.setVisibility(View.GONE);
		}
		
		
		LinearLayout orderStatusHistoryLinearLayout = (LinearLayout) findViewById(R.id.orderStatusHistoryLinearLayout);
		// Cleared first because onStart can run more than once, and each run must not stack a
		// second copy of the rows.
		orderStatusHistoryLinearLayout.removeAllViews();
		// Each rebuild starts collapsed: at most two rows plus a toggle row.
		orderStatusHistoryhasMore = true;
		if(order.getStatusHistory()!=null && order.getStatusHistory().size()>0){
			orderStatusHistoryTitleTextView.setVisibility(View.VISIBLE);
			// Shows at most the first two entries; for example, five entries give two rows now and
			// three more on expand.
			for(int i = 0;i<(order.getStatusHistory().size()>2?2:order.getStatusHistory().size()) ;i++){
				View view = LayoutInflater.from(this).inflate(R.layout.order_message, null);
				TextView orderStatusName = (TextView) view.findViewById(R.id.orderMessage_name);
				TextView orderStatusDate = (TextView) view.findViewById(R.id.orderMessage_date);
				TextView orderMessageContent = (TextView) view.findViewById(R.id.orderMessage_content);
				// Only the first row keeps the normal color; later rows are dimmed with the hint
				// color.
				if(i != 0){
					orderStatusName.setTextColor(getResources().getColor(R.color.hint_color));
					orderStatusDate.setTextColor(getResources().getColor(R.color.hint_color));
				}
				orderMessageContent.setVisibility(View.GONE);
				StatusHistory sh = order.getStatusHistory().get(i);
				// drop the last two characters, the rest is seconds
				long time=Long.parseLong(sh.getCreatedDatetime().substring(0,sh.getCreatedDatetime().length()-2))*1000;    
				// The parsed seconds were multiplied by 1000 because Date takes milliseconds; the
				// text is then formatted with the device's default time zone.
				Date dt=new Date(time);    
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				String timeStr = sdf.format(dt);    
				orderStatusName.setText(sh.getStatusName());
				orderStatusDate.setText(timeStr);
				// With two or fewer entries, the last row has no toggle row below it, so its
				// divider line is hidden.
				if(order.getStatusHistory().size()<=2 && i==order.getStatusHistory().size()-1){
					view.findViewById(R.id.orderMessage_line).setVisibility(View.GONE);
				}
				orderStatusHistoryLinearLayout.addView(view);
			}
			
				// A toggle row is added only when entries are hidden. It sits after the two
				// visible rows, so the first two children are always the visible rows.
				if(order.getStatusHistory().size()>2){
					TableRow row=new TableRow(OrderDetailActivity.this);
					final TextView item = new TextView(OrderDetailActivity.this);
					if(orderStatusHistoryhasMore){
						item.setText("\t展开+");
					}else{
						item.setText("\t收缩-");
					}
					item.setTextSize(18);
					item.setTextColor(getResources().getColor(R.color.hint_color));
					row.addView(item);
					row.setBackgroundResource(android.R.drawable.list_selector_background );
					row.setClickable(true);	
					
					row.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// On expand, the hidden entries are inserted at their own index, which
							// places them between the first two rows and the toggle row.
							if(orderStatusHistoryhasMore){
								item.setText("\t收缩-");
								orderStatusHistoryhasMore = !orderStatusHistoryhasMore;
								for(int i = 2;i<order.getStatusHistory().size() ;i++){
									View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.order_message, null);
									TextView orderStatusName = (TextView) view.findViewById(R.id.orderMessage_name);
									TextView orderStatusDate = (TextView) view.findViewById(R.id.orderMessage_date);
									TextView orderMessageContent = (TextView) view.findViewById(R.id.orderMessage_content);
									orderMessageContent.setVisibility(View.GONE);
									StatusHistory sh = order.getStatusHistory().get(i);
									long time=Long.parseLong(sh.getCreatedDatetime().substring(0,sh.getCreatedDatetime().length()-2))*1000;    
									Date dt=new Date(time);    
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
									String timeStr = sdf.format(dt);    
									orderStatusName.setText(sh.getStatusName());
									orderStatusDate.setText(timeStr);
									if(order.getStatusHistory().size()<=2 && i==order.getStatusHistory().size()-1){
										view.findViewById(R.id.orderMessage_line).setVisibility(View.GONE);
									}
									if(i != 0){
										orderStatusDate.setTextColor(getResources().getColor(R.color.hint_color));
										orderStatusName.setTextColor(getResources().getColor(R.color.hint_color));
									}
									// Inserting at index i keeps list order: entry 2 goes to child
									// 2, entry 3 to child 3, and the toggle row is pushed to the
									// end.
									orderStatusHistoryLinearLayout.addView(view,i);
								}
							}else{
								item.setText("\t展开+");
								orderStatusHistoryhasMore = !orderStatusHistoryhasMore;
								// With n entries the layout holds n+1 children: n rows plus the
								// toggle. Removing childCount-3 children from index 2 drops the
								// n-2 inserted rows; for example, with 5 entries there are 6
								// children and 3 are removed, leaving the first two rows and the
								// toggle.
								orderStatusHistoryLinearLayout.removeViews(2, orderStatusHistoryLinearLayout.getChildCount()-3);
							}
						}
					});
					orderStatusHistoryLinearLayout.addView(row);
				}
		}
		
		
		// The message list works like the status history list: two rows, an optional toggle row,
		// and the same expand and collapse index arithmetic. It also shows the message text.
		if(order.getOrderMessages()!=null && order.getOrderMessages().size()>0){
			orderMessageTitleText.setVisibility(View.VISIBLE);
			LinearLayout orderMessageLinearLayout = (LinearLayout) findViewById(R.id.orderMessageLinearLayout);
			orderMessageLinearLayout.removeAllViews();
			orderMessageHasMore = true;
			// Shows at most two messages before the toggle row is needed.
			for(int i = 0; i<(order.getOrderMessages().size()>2?2:order.getOrderMessages().size()); i++){
				View view = LayoutInflater.from(this).inflate(R.layout.order_message, null);
				TextView orderMessageName = (TextView) view.findViewById(R.id.orderMessage_name);
				TextView orderMessageDate = (TextView) view.findViewById(R.id.orderMessage_date);
				TextView orderMessageContent = (TextView) view.findViewById(R.id.orderMessage_content);
				OrderMessages om = order.getOrderMessages().get(i);
				// drop the last two characters, the rest is seconds
				long time=Long.parseLong(om.getAddDate().substring(0,om.getAddDate().length()-2))*1000;    
				Date dt=new Date(time);    
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				String timeStr = sdf.format(dt);    
				// An empty user name is shown as the customer-service label instead.
				orderMessageName.setText(om.getUserName().equals("")?"客服":om.getUserName());
				orderMessageDate.setText(timeStr);
				orderMessageContent.setText(om.getMessage());
				if(order.getOrderMessages().size()<=2 && i==order.getOrderMessages().size()-1){
					view.findViewById(R.id.orderMessage_line).setVisibility(View.GONE);
				}
				if(i != 0){
					orderMessageName.setTextColor(getResources().getColor(R.color.hint_color));
					orderMessageDate.setTextColor(getResources().getColor(R.color.hint_color));
					orderMessageContent.setTextColor(getResources().getColor(R.color.hint_color));
				}
				orderMessageLinearLayout.addView(view);
			}
			
			
				// As with status history, the toggle row comes after the first two message rows,
				// so index 2 is where hidden messages are inserted and where collapse starts
				// removing.
				if(order.getOrderMessages().size()>2){
					TableRow row=new TableRow(OrderDetailActivity.this);
					final TextView item = new TextView(OrderDetailActivity.this);
					if(orderMessageHasMore){
						item.setText("\t展开+");
					}else{
						item.setText("\t收缩-");
					}
					item.setTextSize(18);
					item.setTextColor(getResources().getColor(R.color.hint_color));
					row.addView(item);
					row.setBackgroundResource(android.R.drawable.list_selector_background );
					row.setClickable(true);	
					
					row.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(orderMessageHasMore){
								item.setText("\t收缩-");
								orderMessageHasMore = !orderMessageHasMore;
								for(int i = 2;i<order.getOrderMessages().size() ;i++){
									View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.order_message, null);
									TextView orderMessageName = (TextView) view.findViewById(R.id.orderMessage_name);
									TextView orderMessageDate = (TextView) view.findViewById(R.id.orderMessage_date);
									TextView orderMessageContent = (TextView) view.findViewById(R.id.orderMessage_content);
									OrderMessages om = order.getOrderMessages().get(i);
									long time=Long.parseLong(om.getAddDate().substring(0,om.getAddDate().length()-2))*1000;    
									Date dt=new Date(time);    
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
									String timeStr = sdf.format(dt);    
									orderMessageName.setText(om.getUserName().equals("")?"客服":om.getUserName());
									orderMessageDate.setText(timeStr);
									orderMessageContent.setText(om.getMessage());
									if(i != 0){
										orderMessageName.setTextColor(getResources().getColor(R.color.hint_color));
										orderMessageDate.setTextColor(getResources().getColor(R.color.hint_color));
										orderMessageContent.setTextColor(getResources().getColor(R.color.hint_color));
									}
									// Inserting at index i places message i before the toggle row,
									// which stays last.
									orderMessageLinearLayout.addView(view,i);
								}
							}else{
								item.setText("\t展开+");
								orderMessageHasMore = !orderMessageHasMore;
								// Removes the n-2 rows added on expand, for example two rows when
								// there are four messages, and keeps the first two rows and the
								// toggle.
								orderMessageLinearLayout.removeViews(2, orderMessageLinearLayout.getChildCount()-3);
							}
						}
					});
					orderMessageLinearLayout.addView(row);
				}
		}
		
		// The status name picks the action label: new order, awaiting confirmation, awaiting
		// payment, or shipped. Any other status hides both the action and cancel buttons, so
		// onClick only handles those four statuses.
		if(order.getStatusName().equals("新订单")){
			orderOperationButton.setText("修改订单");
		}else if(order.getStatusName().equals("待确认")){
			orderOperationButton.setText("确认订单"); 
		}else if(order.getStatusName().equals("待付款")){
			orderOperationButton.setText("订单付款"); 
		}else if(order.getStatusName().equals("已出货")){
			orderOperationButton.setText("确认收货"); 
		}else{
			orderOperationButton.setVisibility(View.GONE);
			orderCancelButton.setVisibility(View.GONE);
		}
		
		orderOperationButton.setOnClickListener(this);
		orderCancelButton.setOnClickListener(this);
		
		// Adding messages is offered only while the order is neither cancelled nor completed.
		if(!order.getStatusName().equals("已取消")&&!order.getStatusName().equals("交易成功")){
			orderMessageButton.setVisibility(View.VISIBLE);
			orderMessageButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click builds a new dialog whose cancel button has no listener, so pressing it only
		// closes the dialog.
		operationConfirmDialog = new AlertDialog.Builder(this).create();
		operationConfirmDialog.setTitle("订单操作");
		operationConfirmDialog.setButton("取消", (DialogInterface.OnClickListener) null);
		// The cancel and message buttons are matched by view first. Any other click comes from the
		// action button and is routed by the current status name.
		if(v == orderCancelButton){
			operationConfirmDialog.setMessage("确认取消此订单?");
			operationConfirmDialog.setButton2("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					orderStatusChanged = true;
					UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), null, "cancel", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
					updateOrderRequest.doRequest();
				}
			});
		}else if(v==orderMessageButton){
			  // Kept in a field so the confirm listener can read the typed message after the
			  // dialog closes.
			  edit=new EditText(this);
			  edit.setText("");
			  operationConfirmDialog.setView(edit);
			  operationConfirmDialog.setMessage("添加新留言");
			  operationConfirmDialog.setButton2("写完了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Marks that, after success, the order should be reloaded rather than the
						// screen closed; no status change is expected from a message.
						flushCurrentActivity = true;
						HashMap<String, Object> requestParameters = new HashMap<String, Object>();
						requestParameters.put("message", edit.getText().toString());
						UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), requestParameters, "add_message", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
						updateOrderRequest.doRequest();
						
					}
			  });
			  operationConfirmDialog.show();
			  // Returns early because this branch has already shown its own dialog.
			  return;
		}else if(order.getStatusName().equals("待确认")){
			operationConfirmDialog.setMessage("确认此订单?");
			operationConfirmDialog.setButton2("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					orderStatusChanged = true;
					Toast.makeText(OrderDetailActivity.this, "确认此订单",Toast.LENGTH_LONG).show();
					UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), null, "confirm", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
					updateOrderRequest.doRequest();
				}
			});
		}else if(order.getStatusName().equals("待付款")){
			operationConfirmDialog.setMessage("此订单付款?");
			operationConfirmDialog.setButton2("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					orderStatusChanged = true;
					UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), null, "confirm_payment", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
					updateOrderRequest.doRequest();
				}
			});
		}else if(order.getStatusName().equals("新订单")){
			// For a new order, the first press opens BuyNowActivity for editing instead of asking
			// for confirmation.
			if(!orderCountTextView.isFocusable()){
				this.changeToEditMode();
				return;
			}
			operationConfirmDialog.setMessage("确认修改此订单?");
			operationConfirmDialog.setButton2("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(OrderDetailActivity.this, "确认修改此订单",Toast.LENGTH_LONG).show();
				}
			});
		}else if(order.getStatusName().equals("已出货")){
			operationConfirmDialog.setMessage("确认收货?");
			operationConfirmDialog.setButton2("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					orderStatusChanged = true;
					UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), null, "confirm_success", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
					updateOrderRequest.doRequest();
				}
			});
		}
		// Shared by the cancel and status branches. Each configures the dialog above and relies on
		// this single show.
		operationConfirmDialog.show();
	}
	
	/**
	 * The total is unit price times quantity plus fee. For example, price 10.50, quantity 3 and
	 * fee 5 give 36.50.
	 */
	private void caculateOrderTotalAmount(){
		String orderCountString = orderCountTextView.getText().toString();
		// Empty or non-integer quantity text, as judged by StringUtil.isInteger, counts as 1, so
		// the total never fails while the user is typing.
		if(!StringUtil.isInteger(orderCountString)){
			orderCountString = "1";
		}
		int orderCount = Integer.parseInt(orderCountString);
		BigDecimal price = new BigDecimal(order.getOrderPrice());
		BigDecimal fee = new BigDecimal(order.getOrderFee());
		// BigDecimal keeps the decimal price exact; order price and fee must be text BigDecimal
		// can parse, or the constructors throw.
		orderTotalAmount = price.multiply(new BigDecimal(orderCount)).add(fee);
		orderTotalAmountTextView.setText("预估订单金额:"+StringUtil.convertToAmountString(orderTotalAmount));
					
	}
	
	/**
	 * Hands the whole order to BuyNowActivity under "_orderData" for editing.
	 */
	private  void changeToEditMode(){
		Intent intent = new Intent(this, BuyNowActivity.class);
		intent.putExtra("_orderData", order);
		// Uses request code 101; onActivityResult checks the result code against that same number.
		startActivityForResult(intent, 101);
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	
	}

	/**
	 * Recomputes the total after every edit to the quantity field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		caculateOrderTotalAmount();
	}

	/**
	 * Called by UpdateOrderRequest before it sends. The progress dialog cannot be cancelled, so
	 * the user waits for didEndRequest.
	 */
	@Override
	public void willBeginRequest() {
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("处理中, 请稍候...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * A response without a non-empty "successed" value is treated as full order data. Its order
	 * replaces the current one and onStart redraws the screen; this is how the reload request is
	 * handled.
	 */
	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		jsonData = responseJSON;
		// optString gives an empty string for a missing key, so the empty check covers both an
		// absent and an empty flag.
		if(responseJSON.optString("successed")==null || responseJSON.optString("successed").equals("")){
			order = new ProcessingOrders(jsonData);
			this.onStart();
		}else{
			
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("订单操作");
			alertDialog.setMessage("处理成功。");
			alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After a status change, the screen closes on OK instead of showing stale
					// state.
					if(orderStatusChanged){
						finish();
					}else if(flushCurrentActivity){
						UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(order.getOrderId(), null, "", OrderDetailActivity.this, OrderDetailActivity.this, new Handler());
						updateOrderRequest.doRequest();
						// Cleared so that the reload's own success cannot start a second reload.
						flushCurrentActivity = !flushCurrentActivity;
					}
				}
			});
			alertDialog.show();
		}
	}
	/**
	 * Last successful response, kept so the order can be rebuilt from it.
	 */
	JSONObject jsonData;

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(OrderDetailActivity.this, "处理失败", errorJSON);
	}

	/**
	 * Requires willBeginRequest to have run first; otherwise progressDialog is still null here.
	 */
	@Override
	public void didEndRequest() {
		progressDialog.dismiss();
	}
	
	
	/**
	 * Set only by the message dialog and read only by the success dialog, which clears it after
	 * starting one reload.
	 */
	private boolean flushCurrentActivity = false;
	/**
	 * True means the list is collapsed to two rows, so the toggle shows the expand label. Each
	 * click flips it, and each refill collapses the list again.
	 */
	boolean orderMessageHasMore = true;
	/**
	 * Same collapsed flag for the status history list, which onStart resets before rebuilding that
	 * list.
	 */
	boolean orderStatusHistoryhasMore = true;
	EditText edit;
	/**
	 * Accepts an updated order from BuyNowActivity only when the result code is 101 and data is
	 * present; later onStart calls render it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, or a missing intent, leaves the current order in place.
		if(resultCode == 101 && data!=null){
			order = (ProcessingOrders) data.getExtras().get("_order_status_changed");
		}
	}
}
