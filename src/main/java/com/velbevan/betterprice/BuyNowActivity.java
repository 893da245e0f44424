/*
 * Runs the order form for buying a priced or promoted product, or for editing an existing order.
 * init reads the launching intent: a "_priceAtDealer" or "_merchantInfo" extra starts a GET
 * BuyNowRequest, and an "_orderData" extra fills the form from that order and switches the submit
 * button to updating it. Server callbacks arrive through the delegate methods: willBeginRequest
 * and didEndRequest show and hide a shared progress dialog, and didSuccessFinishRequest sends a
 * response carrying "price" to init(PriceAtDealer) and treats any other response as a finished
 * submission. countPrice recomputes the total on every count edit, using the loaded dealer price
 * once it exists and the edited order before that. The receiver comes from ChoiseReceiversActivity
 * through onActivityResult and must be set before submitting.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.betterprice.communication.BuyNowRequest;
import com.velbevan.betterprice.communication.UpdateOrderRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProcessingOrders;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.util.LoginUtils;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class BuyNowActivity extends Activity implements
		BetterPriceServerRequestDelegate {

	View _loadingView;
	/**
	 * Created on the first request and reused afterwards; willBeginRequest shows it and
	 * didEndRequest dismisses it.
	 */
	private ProgressDialog progressDialog;
	TextView productName;// 产品名称
	TextView shopName;// 店铺名称
	TextView unitPrice;// 单价
	TextView feetitle;
	TextView fee;// 费用
	EditText countNumber;// 数量
	TextView totalPrice;// 总价
	TextView contextinfo; // 产品信息
	LinearLayout billLinearLayout; // 发票抬头，发票内容布局
	RadioGroup radioGroup1; // 是否开具发票
	RadioButton openButton;
	RadioButton closeButton;
	TextView payWay;// 付款方式
	TextView sendProductWay;// 送货方式
	Spinner sendProductTime;// 送货时间
	/**
	 * The spinner position maps to delivery time codes "1", "2" and "3" in this order, and init
	 * maps a stored code back to a position when editing.
	 */
	private static final String[] sendProductTimeStr = { "时间不限", "周一至周五",
			"周六日及公众假期" };
	/**
	 * Holds the code of the chosen delivery time. It stays empty until the spinner reports its
	 * first selection.
	 */
	String sendProductTimeInfo = "";

	Button receiverButton; // 收货人点击按钮
	EditText billHeader; // 发票抬头
	Spinner billContent; // 发票内容，下拉列表
	/**
	 * Follows the invoice radio group. init sets it to false before any listener runs, so the
	 * initial true is not what the form starts with.
	 */
	boolean isNeedBill = true;

	/**
	 * The chosen entry's text itself becomes invoice_content, and an edited order's content is
	 * matched back to an entry by string equality.
	 */
	private static final String[] billStr = { "实开", "图书", "音像", "游戏", "软件", "资料",
			"办公用品", "洗涤用品", "化妆品", "体育用品", "劳保用品", "服装", "玩具", "饰品", "手机", "家电",
			"配件", "数码产品", "汽车用品", "厨具", "鞋靴", "钟表", "食品", "教材" };
	String billContextInfo = "";// 发票内容
	EditText specified;// 特定要求

	MerchantPromotion merchantPromotion; // 促销
	PriceAtDealer priceAtDealer; // 正常价格
	/**
	 * The chosen receiver. Submission is blocked while it is null; it is set from the edited order
	 * or from the receiver picker's result.
	 */
	Receiver receiver;
	/**
	 * The price returned by the server GET, set in init(PriceAtDealer). It stays null until that
	 * response arrives, and both the totals and the new order's price id depend on it.
	 */
	PriceAtDealer newPriceAtDealer;
	/**
	 * Non-null only when an existing order arrives as "_orderData"; that switches the screen into
	 * edit mode.
	 */
	ProcessingOrders processingOrders = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_view);
		// init looks up views, so it has to run after setContentView.
		init();
	}

	/**
	 * Reads the intent extras, binds every view and listener, and restores the edited order's
	 * values. The steps are ordered because listeners and countPrice write to views found earlier.
	 */
	public void init() {
		payWay = (TextView) this.findViewById(R.id.buy_now_view_line6_title2);
		sendProductWay = (TextView) this
				.findViewById(R.id.buy_now_view_line7_title2);
		sendProductWay.setText(DataManager.deliveryTypeOfCode(this, DataManager.defaultDeliveryTypeCode()));
		sendProductTime = (Spinner) this
				.findViewById(R.id.buy_now_view_line8_spinner1);

		// Reset before reading extras, so the mode depends only on this intent.
		processingOrders = null;
		Intent myIntent = this.getIntent();
		priceAtDealer = null;
		merchantPromotion = null;
		// If both the price and the promotion extras are present, the promotion is read second, so
		// its price id wins and its promotion id is added to the request.
		if (myIntent.getExtras() != null
				&& (myIntent.getExtras().get("_priceAtDealer") != null || myIntent
						.getExtras().get("_merchantInfo") != null)) {
			String priceId = null;
			HashMap<String, Object> requestParameters = new HashMap<String, Object>();
			if (myIntent.getExtras().get("_priceAtDealer") != null) {
				priceAtDealer = (PriceAtDealer) myIntent.getExtras().get(
						"_priceAtDealer");
				priceId = priceAtDealer.getPriceId();
				this.payWay.setText(priceAtDealer.isSupportCOD() ? "货到付款"
						: "货到付款");

			}
			if (myIntent.getExtras().get("_merchantInfo") != null) {
				merchantPromotion = (MerchantPromotion) myIntent.getExtras()
						.get("_merchantInfo");
				priceId = merchantPromotion.getMerchantPriceId();
				requestParameters.put("promotion",
						merchantPromotion.getPromotionId());
				this.payWay.setText(merchantPromotion.getIsSupportCod() == 1 ? "货到付款"
						: "货到付款");

			}
			// The GET response is handled in didSuccessFinishRequest, which calls
			// init(PriceAtDealer) when the response has a "price" field.
			BuyNowRequest buyNowRequest = new BuyNowRequest(this, this,
					new Handler(), requestParameters, priceId, true, "GET");
			buyNowRequest.doRequest();

		}
		// The order extra is checked on its own, so it can coexist with the price extras.
		if (myIntent.getExtras() != null
				&& myIntent.getExtras().get("_orderData") != null) {
			processingOrders = (ProcessingOrders) myIntent.getExtras().get(
					"_orderData");
			this.payWay.setText(processingOrders.getPrice().isSupportCOD() ? "货到付款"
					: "货到付款");
		}

		productName = (TextView) this.findViewById(R.id.buy_now_view_title2);
		shopName = (TextView) this.findViewById(R.id.buy_now_view_line1_title2);
		unitPrice = (TextView) this
				.findViewById(R.id.buy_now_view_line2_title2);
		feetitle = (TextView) this.findViewById(R.id.buy_now_view_line3_title1);
		fee = (TextView) this.findViewById(R.id.buy_now_view_line3_title2);
		countNumber = (EditText) this
				.findViewById(R.id.buy_now_view_line4_title2);
		// Every change to the count text re-runs countPrice, including changes made in code, such
		// as restoring the order count below or countPrice rewriting the field itself.
		countNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countPrice();
			}

		});

		// totalPrice must be found before the count is set below, because setting the count
		// triggers countPrice, which writes to it.
		totalPrice = (TextView) this
				.findViewById(R.id.buy_now_view_line5_title2);
		contextinfo = (TextView) this.findViewById(R.id.buy_now_view_content1);
		if (processingOrders != null) {
			countNumber.setText(processingOrders.getOrderCount());
		}

		if (processingOrders != null) {
			productName.setText(processingOrders.getPrice().getProductName());
			shopName.setText(processingOrders.getPrice().getMerchantName());
			// An empty price display is replaced by a placeholder text.
			unitPrice
					.setText(processingOrders.getPriceDisplay().equals("") ? "暂无价格"
							: processingOrders.getPriceDisplay());
			if (processingOrders.getFeeDisplay().equals(""))
				fee.setText("￥ 0");
			else
				fee.setText(processingOrders.getFeeDisplay());
			// The first character of the price display is dropped as the currency sign. For
			// example, "￥12.50" with count 2 and fee "5" shows "￥30.0". This has no two-decimal
			// formatting, so it replaces the "￥30.00" that countPrice wrote when the count was set
			// above. Without a fee display or a price display, the price display is shown as it is.
			totalPrice
					.setText(processingOrders
							.getFeeDisplay()
							.equals("") || processingOrders.getPriceDisplay().equals("") ? processingOrders.getPriceDisplay()
							: "￥"
									+ (Double
											.parseDouble(processingOrders
													.getPriceDisplay()
													.substring(
															1,
															processingOrders
																	.getPriceDisplay()
																	.length()))
											* Integer
													.parseInt(countNumber
															.getText()
															.toString()) + Double
											.parseDouble(processingOrders
													.getOrderFee().toString())));
		}
		// The listener converts the selected position into the code sent as delivery_time_type.
		ArrayAdapter<String> sendProductTimeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, sendProductTimeStr);
		sendProductTime.setAdapter(sendProductTimeAdapter);
		sendProductTime
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						// For example, position 2 gives "3". Any position past 1 also yields "3".
						if (position == 0)
							sendProductTimeInfo = "1";
						else if (position == 1)
							sendProductTimeInfo = "2";
						else
							sendProductTimeInfo = "3";
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
		// The picker is started with request code 0; the chosen receiver comes back through
		// onActivityResult.
		receiverButton = (Button) findViewById(R.id.buy_now_receiver_button);
		receiverButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BuyNowActivity.this,
						ChoiseReceiversActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		billHeader = (EditText) findViewById(R.id.buy_now_view_line10_title2);
		radioGroup1 = (RadioGroup) findViewById(R.id.buy_now_radioGroup1);
		openButton = (RadioButton) findViewById(R.id.buy_now_radioGroup1_open);
		closeButton = (RadioButton) findViewById(R.id.buy_now_radioGroup1_close);
		billLinearLayout = (LinearLayout) findViewById(R.id.buy_now_view_bill_linearlayout);
		// Invoices start switched off, with the title and content inputs hidden.
		closeButton.setChecked(true);
		billLinearLayout.setVisibility(View.GONE);

		isNeedBill = false;
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int id) {
						// Only the open button turns invoicing on. Any other id, including a
						// cleared group, hides the inputs and turns it off.
						if (id == openButton.getId()) {
							isNeedBill = true;
							billLinearLayout.setVisibility(View.VISIBLE);
						} else {
							isNeedBill = false;
							billLinearLayout.setVisibility(View.GONE);
						}

					}
				});
		billContent = (Spinner) this
				.findViewById(R.id.buy_now_view_line10_spinner2);
		ArrayAdapter<String> billContentAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, billStr);
		billContent.setAdapter(billContentAdapter);
		billContent.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Stores the entry's text, not its index.
				billContextInfo = billStr[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// A stored delivery type other than "1" to "3" leaves the spinner on its default position.
		if (processingOrders != null) {
			if (processingOrders.getDeliveryTimeType().equals("1")) {
				sendProductTime.setSelection(0);
			} else if (processingOrders.getDeliveryTimeType().equals("2")) {
				sendProductTime.setSelection(1);
			} else if (processingOrders.getDeliveryTimeType().equals("3")) {
				sendProductTime.setSelection(2);
			}
			billHeader.setText(processingOrders.getInvoiceTitle());
			// The loop has no break, so the last matching entry wins. With no match the spinner
			// keeps its default entry.
			for (int m = 0; m < billStr.length; m++) {
				if (billStr[m].equals(processingOrders.getInvoiceContent()))
					billContent.setSelection(m);
			}
			// Any value other than "1" counts as no invoice, and the restored title is cleared.
			if (processingOrders.getNeedInvoice().equals("1")) {
				openButton.setChecked(true);
				closeButton.setChecked(false);
				isNeedBill = true;
			} else {
				openButton.setChecked(false);
				closeButton.setChecked(true);
				billHeader.setText("");
				isNeedBill = false;
			}
			// Taking the receiver from the order lets the user save without picking one again.
			receiver = processingOrders.getReceiver();
			receiverButton.setText(receiver.getShippingAddress() + "  "
					+ receiver.getReceiverName() + " 收");
		}
		specified = (EditText) findViewById(R.id.buy_now_view_line11_title);
		// In edit mode the special request input and its title are hidden, but its text is still
		// sent as "message".
		if (processingOrders != null) {
			specified.setVisibility(View.GONE);
			this.findViewById(R.id.buy_now_view_title5).setVisibility(
					View.GONE);
			this.findViewById(R.id.buy_now_view_title5_linearLayout)
					.setVisibility(View.GONE);
		}

		Button submitOrderButton = (Button) findViewById(R.id.buy_now_submit_order);
		if (processingOrders != null) {
			submitOrderButton.setText("保存订单");
		}
		submitOrderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order: the receiver first, then the invoice title, but the
				// title is checked only when an invoice is requested.
				if (receiver == null) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							BuyNowActivity.this).create();
					alertDialog.setTitle("警告");
					alertDialog.setMessage("请选择收货联系人。");
					alertDialog.setButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				} else if (isNeedBill
						&& billHeader.getText().toString().length() == 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							BuyNowActivity.this).create();
					alertDialog.setTitle("警告");
					alertDialog.setMessage("请认真填写发票抬头。");
					alertDialog.setButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				} else if (processingOrders == null) {
					HashMap<String, Object> requestParameters = new HashMap<String, Object>();
					requestParameters.put("delivery_time_type",
							sendProductTimeInfo);
					requestParameters.put("province", receiver.getProvince());
					requestParameters.put("city", receiver.getCity());
					requestParameters.put("district", receiver.getDistrict());
					requestParameters.put("address",
							receiver.getShippingAddress());
					requestParameters.put("zip", receiver.getPostcode());
					requestParameters
							.put("mobile", receiver.getCellPhoneNumber());
					requestParameters.put("name", receiver.getReceiverName());
					requestParameters.put("need_invoice",
							isNeedBill ? "1" : "0");
					// When no invoice is requested, the title and content are sent empty.
					requestParameters.put("invoice_title", isNeedBill ? billHeader
							.getText().toString() : "");
					requestParameters.put("invoice_content", isNeedBill ? billContextInfo
							: "");
					requestParameters.put("message", specified.getText()
							.toString());
					requestParameters.put("count", countNumber.getText()
							.toString());
					// Both cases take the price id from newPriceAtDealer, so a new order relies on
					// the earlier GET response. The promotion id is added only when no dealer
					// price extra was given.
					String priceId = "";
					if (priceAtDealer == null) {
						priceId = newPriceAtDealer.getPriceId();
						requestParameters.put("promotion",
								merchantPromotion.getPromotionId());
					} else {
						priceId = newPriceAtDealer.getPriceId();
					}
					BuyNowRequest buyNowRequest = new BuyNowRequest(
							BuyNowActivity.this, BuyNowActivity.this,
							new Handler(), requestParameters, priceId, false,
							"POST");
					buyNowRequest.doRequest();
				} else {
					HashMap<String, Object> requestParameters = new HashMap<String, Object>();
					requestParameters.put("delivery_time_type",
							sendProductTimeInfo);
					requestParameters.put("province", receiver.getProvince());
					requestParameters.put("city", receiver.getCity());
					requestParameters.put("district", receiver.getDistrict());
					requestParameters.put("address",
							receiver.getShippingAddress());
					requestParameters.put("zip", receiver.getPostcode());
					requestParameters
							.put("mobile", receiver.getCellPhoneNumber());
					requestParameters.put("name", receiver.getReceiverName());
					requestParameters.put("need_invoice",
							isNeedBill ? "1" : "0");
					requestParameters.put("invoice_title", isNeedBill ? billHeader
							.getText().toString() : "");
					requestParameters.put("invoice_content", isNeedBill ? billContextInfo
							: "");
					requestParameters.put("message", specified.getText()
							.toString());
					requestParameters.put("count", countNumber.getText()
							.toString());

					// The local order is changed before the request is sent. The success dialog
					// returns it as "_order_status_changed".
					processingOrders.setDeliveryTimeType(sendProductTimeInfo);
					processingOrders.getReceiver().setProvince(
							receiver.getProvince());
					processingOrders.getReceiver().setCity(receiver.getCity());
					processingOrders.getReceiver().setDistrict(
							receiver.getDistrict());
					processingOrders.getReceiver().setShippingAddress(
							receiver.getShippingAddress());
					processingOrders.getReceiver().setPostcode(
							receiver.getPostcode());
					processingOrders.getReceiver().setCellPhoneNumber(
							receiver.getCellPhoneNumber());
					processingOrders.getReceiver().setReceiverName(
							receiver.getReceiverName());
					processingOrders.setNeedInvoice(isNeedBill ? "1" : "0");
					processingOrders.setInvoiceContent(isNeedBill ? billContextInfo
							: "");
					processingOrders.setInvoiceTitle(isNeedBill ? billHeader
							.getText().toString() : "");
					processingOrders.setOrderCount(countNumber.getText()
							.toString());
					String orderId = processingOrders.getOrderId();
					UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(
							orderId, requestParameters, "edit",
							BuyNowActivity.this, BuyNowActivity.this,
							new Handler());
					updateOrderRequest.doRequest();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Fills the product, shop, price and fee from the server's price and keeps it for later
	 * totals. The total here is not formatted to two decimals: a price of 12.5 with count 2 and
	 * fee 5 shows "￥30.0". Without a fee display it shows the price display instead of a total.
	 * The next count edit replaces this with countPrice's formatted value.
	 */
	public void init(PriceAtDealer p) {
		newPriceAtDealer = p;
		productName.setText(p.getProductName());
		shopName.setText(p.getMerchantName());
		unitPrice.setText(p.getPriceDisplay().equals("") ? "暂无价格" : p
				.getPriceDisplay());
		if (p.getFeeDisplay().equals(""))
			fee.setText("￥ 0");
		else
			fee.setText(p.getFeeDisplay());
		totalPrice
				.setText(p.getFeeDisplay().equals("") ? p.getPriceDisplay()
						: "￥"
								+ (p.getPrice().doubleValue()
										* Integer.parseInt(countNumber
												.getText().toString()) + p
										.getFee().doubleValue()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from login without data and without RESULT_OK closes this screen.
		if (requestCode == UserLoginActivity.USER_LOGIN_REQUEST_CODE && data == null
				&& resultCode != Activity.RESULT_OK) {
			this.finish();
			return;
		}

		// Every other result is first passed to LoginUtils with its result code.
		LoginUtils.notLoginAction(this, resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// A "_receiver" extra is accepted whatever the request code. It replaces the current
			// receiver and the button label.
			if (data != null && data.getExtras() != null
					&& data.getExtras().get("_receiver") != null) {
				receiver = (Receiver) data.getExtras().get("_receiver");
				receiverButton.setText(receiver.getShippingAddress() + "  "
						+ receiver.getReceiverName() + " 收");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void didEndRequest() {
		progressDialog.dismiss();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		// A failure of either the price GET or a submission shows the error and closes the screen.
		ViewHelper.popupErrorAlertDialog(this, "处理失败", errorJSON);
		this.finish();
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {

		// optString returns "" when "price" is absent. A price response refreshes the form, and
		// any other success response is taken as a completed submission.
		if (!responseJSON.optString("price").equals("")) {
			PriceAtDealer price = new PriceAtDealer(responseJSON);
			this.init(price);
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("订单操作");
			alertDialog.setMessage("处理成功。");
			alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// For a new order processingOrders is null, so the extra carries null. The
					// caller receives result code 101 in both modes.
					intent.putExtra("_order_status_changed", processingOrders);
					setResult(101, intent);
					BuyNowActivity.this.finish();
				}
			});
			alertDialog.show();
		}

	}

	@Override
	public void willBeginRequest() {
		// The dialog cannot be cancelled, so the user waits until didEndRequest dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("处理中, 请稍候...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Recomputes the total from the count and writes it, formatted to two decimals, with a
	 * currency sign.
	 */
	public void countPrice() {
		// More than 6 characters shows a warning without updating the total. Its button drops the
		// last character, which triggers countPrice again; for example, "1234567" becomes
		// "123456".
		if (countNumber.getText().length() > 6) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("警告");
			alert.setMessage("您的输入超过了最大值,请重新输入！");
			alert.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					countNumber
							.setText(countNumber.getText().toString()
									.substring(
											0,
											countNumber.getText().toString()
													.length() - 1));
				}
			});
			alert.show();
			return;
		}
		// An empty count becomes "0". That change triggers countPrice once more, and this call
		// then carries on with "0".
		if (countNumber.getText().toString().equals("")) {
			countNumber.setText("0");
		}
		DecimalFormat df = new DecimalFormat("0.00");
		String result = null;
		// Until the dealer price has loaded, fall back to the order being edited
		if (priceAtDealer == null && merchantPromotion == null
				|| newPriceAtDealer == null) {
			// With no edited order in this branch, result stays null and the total is cleared.
			if (processingOrders != null) {
				if (processingOrders.getFeeDisplay().equals("")) {
					// For example, "￥12.50" with count 3 gives 37.5, shown as "￥37.50". Without a
					// fee display, the order fee is not added. An empty price display yields 0.
					double total = processingOrders.getPriceDisplay().equals("") ? 0
							: Double.parseDouble(processingOrders
							.getPriceDisplay().substring(1,
									processingOrders.getPriceDisplay().length()))
							* Integer.parseInt(countNumber.getText().toString());
					result = df.format(total);
					result = "￥" + result;
				} else {
					double total = processingOrders.getPriceDisplay().equals("") ? 0
							: Double.parseDouble(processingOrders.getPriceDisplay()
									.substring(1, processingOrders
											.getPriceDisplay().length()))
									* Integer.parseInt(countNumber.getText()
											.toString())
									+ Double.parseDouble(processingOrders
											.getOrderFee().toString());
					result = df.format(total);
					result = "￥" + result;
				}
			}
		} else if (newPriceAtDealer.getFeeDisplay().equals("")) {
			// For example, a price of 12.5 with count 3 gives 37.5, shown as "￥37.50".
			double total = newPriceAtDealer.getPrice().doubleValue()
					* Integer.parseInt(countNumber.getText().toString());
			result = df.format(total);
			result = "￥" + result;
		} else {
			// For example, a price of 12.5 with count 2 and a fee of 5 gives 30, shown as
			// "￥30.00". DecimalFormat rounds half-even by default.
			double total = newPriceAtDealer.getPrice().doubleValue()
					* Integer.parseInt(countNumber.getText().toString())
					+ newPriceAtDealer.getFee().doubleValue();
			result = df.format(total);
			result = "￥" + result;
		}
		totalPrice.setText(result);
	}
}
