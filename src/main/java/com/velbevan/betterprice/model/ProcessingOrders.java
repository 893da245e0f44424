/*
 * Holds one order parsed from a JSON object. Scalar keys are copied as strings, nested objects
 * become PriceAtDealer and Receiver models, and the order_messages and status_history arrays
 * become lists of OrderMessages and StatusHistory. The constructor hands the JSON to BaseModel,
 * and initialWithJSONData is the hook that fills every field. After parsing, neither list is ever
 * null, unlike the lists in ProductItem. Price and receiver are always constructed, even when
 * their keys are absent. Every field also has a plain setter, so values can be replaced after
 * parsing.
 */
package com.velbevan.betterprice.model;

import com.velbevan.betterprice.model.local.Receiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessingOrders extends BaseModel {
	
	/**
	 * Counts, amounts, codes and yes/no keys such as need_invoice are all kept as the raw text
	 * from optString. Nothing here parses numbers or flags, and a missing key reads as an empty
	 * string, not null.
	 */
	private String orderCount;
	private String statusCode;
	private String needInvoice;
	private String promotionId;
	private String hasReceiver;
	private String priceDisplay;
	private String latestServiceMessage;
	private String orderAmount;
	private String amountDisplay;
	private String orderId;
	/**
	 * Filled in the order of the order_messages array. It is empty rather than null when that key
	 * is missing or is not an array.
	 */
	private List<OrderMessages> orderMessages;
	private PriceAtDealer price;
	private String feeDisplay;
	private String orderDate;
	private String hasUnreadMessage;
	private String deliveryTimeType;
	private String statusName;
	private String orderFee;
	private String orderPrice;
	private Receiver receiver;
	private String invoiceContent;
	private String invoiceTitle;
	private List<StatusHistory> statusHistory;
	
	

	public ProcessingOrders(JSONObject jsonData) {
		super(jsonData);
	}



	/**
	 * Each list is replaced by a fresh one, so calling this again does not append to old entries.
	 * No step depends on an earlier one, so the order of reads can change freely.
	 */
	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.orderCount = jsonData.optString("order_count");
		this.statusCode = jsonData.optString("status_code");
		this.needInvoice = jsonData.optString("need_invoice");
		this.promotionId = jsonData.optString("promotion_id");
		this.hasReceiver = jsonData.optString("has_receiver");
		this.priceDisplay = jsonData.optString("price_display");
		this.latestServiceMessage = jsonData.optString("latest_service_message");
		this.orderAmount = jsonData.optString("order_amount");
		this.amountDisplay = jsonData.optString("amount_display");
		this.orderId = jsonData.optString("order_id");
		this.orderMessages = new ArrayList<OrderMessages>();
		JSONArray orderMessageArray = jsonData.optJSONArray("order_messages");
		// The null check sits in the loop condition. When order_messages is missing, optJSONArray
		// returns null and the loop runs zero times, which leaves the empty list. An element that
		// is not an object comes back from optJSONObject as null and is still passed to
		// OrderMessages and added.
		for (int i = 0; orderMessageArray!=null&&i<orderMessageArray.length(); i++) {
			OrderMessages orderMessagesModel = new OrderMessages(orderMessageArray.optJSONObject(i));
			orderMessages.add(orderMessagesModel);
		}
		// optJSONObject returns null when price is missing or is not an object. That null is
		// handed to PriceAtDealer anyway, so price is never left unset here.
		this.price = new PriceAtDealer(jsonData.optJSONObject("price"));
		this.feeDisplay = jsonData.optString("fee_display");
		this.orderDate = jsonData.optString("order_date");
		this.hasUnreadMessage = jsonData.optString("has_unread_message");
		this.deliveryTimeType = jsonData.optString("delivery_time_type");
		this.statusName = jsonData.optString("status_name");
		this.orderFee = jsonData.optString("order_fee");
		this.orderPrice = jsonData.optString("order_price");
		// As with price, a Receiver is created even from a null object.
		this.receiver = new Receiver(jsonData.optJSONObject("receiver"));
		this.invoiceContent = jsonData.optString("invoice_content");
		this.invoiceTitle = jsonData.optString("invoice_title");
		this.statusHistory = new ArrayList<StatusHistory>();
		JSONArray statusArray = jsonData.optJSONArray("status_history");
		
		// This uses the same guard as the message loop. Entries keep the array's order, so index 0
		// is whatever the server listed first.
		for (int i = 0; statusArray!=null&&i < statusArray.length(); i++) {
			StatusHistory statusHistoryModel = new StatusHistory(statusArray.optJSONObject(i));
			statusHistory.add(statusHistoryModel);
		}
	}



	public String getOrderCount() {
		return orderCount;
	}



	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}



	public String getStatusCode() {
		return statusCode;
	}



	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}



	public String getNeedInvoice() {
		return needInvoice;
	}



	public void setNeedInvoice(String needInvoice) {
		this.needInvoice = needInvoice;
	}



	public String getPromotionId() {
		return promotionId;
	}



	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}



	public String getHasReceiver() {
		return hasReceiver;
	}



	public void setHasReceiver(String hasReceiver) {
		this.hasReceiver = hasReceiver;
	}



	public String getPriceDisplay() {
		return priceDisplay;
	}



	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}



	public String getLatestServiceMessage() {
		return latestServiceMessage;
	}



	public void setLatestServiceMessage(String latestServiceMessage) {
		this.latestServiceMessage = latestServiceMessage;
	}



	public String getOrderAmount() {
		return orderAmount;
	}



	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}



	public String getAmountDisplay() {
		return amountDisplay;
	}



	public void setAmountDisplay(String amountDisplay) {
		this.amountDisplay = amountDisplay;
	}



	public String getOrderId() {
		return orderId;
	}



	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}



	/**
	 * Returns the field's own list, so adding to it or removing from it changes this order.
	 */
	public List<OrderMessages> getOrderMessages() {
		return orderMessages;
	}



	/**
	 * Stores the argument as given. Passing null makes getOrderMessages return null, which never
	 * happens right after parsing.
	 */
	public void setOrderMessages(List<OrderMessages> orderMessages) {
		this.orderMessages = orderMessages;
	}



	public PriceAtDealer getPrice() {
		return price;
	}



	public void setPrice(PriceAtDealer price) {
		this.price = price;
	}



	public String getFeeDisplay() {
		return feeDisplay;
	}



	public void setFeeDisplay(String feeDisplay) {
		this.feeDisplay = feeDisplay;
	}



	public String getOrderDate() {
		return orderDate;
	}



	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}



	public String getHasUnreadMessage() {
		return hasUnreadMessage;
	}



	public void setHasUnreadMessage(String hasUnreadMessage) {
		this.hasUnreadMessage = hasUnreadMessage;
	}



	public String getDeliveryTimeType() {
		return deliveryTimeType;
	}



	public void setDeliveryTimeType(String deliveryTimeType) {
		this.deliveryTimeType = deliveryTimeType;
	}



	public String getStatusName() {
		return statusName;
	}



	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}



	public String getOrderFee() {
		return orderFee;
	}



	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}



	public String getOrderPrice() {
		return orderPrice;
	}



	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}



	public Receiver getReceiver() {
		return receiver;
	}



	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}



	public String getInvoiceContent() {
		return invoiceContent;
	}



	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}



	public String getInvoiceTitle() {
		return invoiceTitle;
	}



	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}



	public List<StatusHistory> getStatusHistory() {
		return statusHistory;
	}



	public void setStatusHistory(List<StatusHistory> statusHistory) {
		this.statusHistory = statusHistory;
	}

	

}
