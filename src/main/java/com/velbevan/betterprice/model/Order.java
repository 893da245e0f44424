/*
 * Models an order whose product and price data come from the first element of the "prodlist"
 * array. That same element also supplies count, price, fee and total, while receiver, delivery,
 * payment, status and note fields are read from the top level. The status predicates compare
 * orderStatusCode with fixed strings. validate checks the receiver fields and the product count in
 * a fixed order, reporting the first problem as an InvalidOrderException carrying a string
 * resource id. The no-argument constructor leaves all fields at their Java defaults so an order
 * can be filled through setters and then validated.
 */
package com.velbevan.betterprice.model;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.exception.InvalidOrderException;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单实体<br>
 * 
 */
public class Order extends BaseModel {

	private PriceAtDealer priceAtDealer; // 订单商品的价格信息，直接用经销商实体

	private User user; // 购买用户

	private String orderId; // 订单Id
	private int productCount; // 购买产品数量
	private BigDecimal orderPrice; // 订单购买产品价格
	private BigDecimal addtionalFee; // 附加费用
	/**
	 * Read as given in totalamt, not computed from orderPrice and addtionalFee.
	 */
	private BigDecimal totalAmount; // 总价格（订单购买产品价格+附加费用）
	private String receiver; // 接收者名称
	private String contactPhoneNumber; // 接收者联系手机号码
	private String province; // 接收者省份
	private String city; // 接收者城市
	private String shipAddress; // 接收者收货地址
	private String postcode; // 邮编
	private String deliveryType; // 订单发货方式
	private String deliveryTimeType; // 订单发货时间
	private String payType; // 订单支付方式
	private String orderDateTime; // 订单下单时间

	private String orderStatusCode; // 订单状态码
	private String orderStatus; // 订单状态

	private String orderNote; // 订单备注
	private String userOrderNote; // 用户订单备注

	public Order() {
	}

	public Order(JSONObject prodJson) {
		super(prodJson);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		/**
		 * 先初始化经销商数据（由Json数据的 prodlist里面取出Objects）
		 */

		JSONObject prodObject = null;
		JSONArray prodlistjsonarray = jsonData.optJSONArray("prodlist");
		// Only the first element is used. With a missing or empty prodlist, priceAtDealer and the
		// three amounts stay null and productCount stays 0, so validate then fails on the count.
		if (prodlistjsonarray != null && prodlistjsonarray.length() > 0) {
			prodObject = prodlistjsonarray.optJSONObject(0);
			new Dealer(prodObject);
			new ProductItem(prodObject);
			// Built from the same object as the amounts below, so PriceAtDealer's price and fee
			// keys and this order's prodprice, fee and totalamt all come from one product entry.
			priceAtDealer = new PriceAtDealer(prodObject);

		}

		// Json数据初始化工作
		user = null;
		orderId = jsonData.optString("orderid");
		if (prodObject != null) {
			productCount = prodObject.optInt("ordercount"); // 购买产品数量
			// optString returns the default "0" for a missing or null value, giving a BigDecimal
			// of zero. A value that is not a decimal number makes the BigDecimal constructor throw
			// NumberFormatException. The same holds for fee and totalamt.
			orderPrice = new BigDecimal(prodObject.optString("prodprice", "0")); // 订单购买产品价格
			addtionalFee = new BigDecimal(prodObject.optString("fee", "0")); // 附加费用
			totalAmount = new BigDecimal(prodObject.optString("totalamt", "0")); // 总价格（订单购买产品价格+附加费用）
		}

		receiver = jsonData.optString("ordername");
		contactPhoneNumber = jsonData.optString("orderphone");
		province = jsonData.optString("province");
		city = jsonData.optString("city");
		shipAddress = jsonData.optString("orderaddr");
		postcode = jsonData.optString("zip");
		deliveryType = jsonData.optString("delivery_type");
		deliveryTimeType = jsonData.optString("delivery_time");
		payType = jsonData.optString("pay_type");

		orderDateTime = jsonData.optString("orderdate");

		orderStatusCode = jsonData.optString("statuscode");
		orderStatus = jsonData.optString("orderstatus");

		orderNote = jsonData.optString("ordernote"); // 订单备注
		if (orderNote != null) {
			// Strips carriage returns only, so "a\r\nb" becomes "a\nb"; the user note below is
			// treated the same way.
			orderNote = orderNote.replaceAll("\r", "");
		}

		userOrderNote = jsonData.optString("user_note"); // 用户订单备注
		if (userOrderNote != null) {
			userOrderNote = userOrderNote.replaceAll("\r", "");
		}
	}

	/**
	 * Status checks use exact string equality, so code "2.1" makes only isNeedConfirmOrder true,
	 * not isProcessingOrder, and a null or unknown code makes every check false.
	 */
	public boolean isNewOrder() {
		return "0".equals(orderStatusCode);
	}

	public boolean isProcessingOrder() {
		return "2".equals(orderStatusCode);
	}

	public boolean isNeedConfirmOrder() {
		return "2.1".equals(orderStatusCode);
	}

	public boolean isWaitingForPaymentOrder() {
		return "2.3".equals(orderStatusCode);
	}

	public boolean isDeliveredOrder() {
		return "3".equals(orderStatusCode);
	}

	public boolean isCompleteOrder() {
		return "4".equals(orderStatusCode);
	}

	/**
	 * Checks stop at the first failure, so an order blank in both receiver and city reports only
	 * the receiver message. The count check comes last and rejects 0 or negative counts, such as
	 * the 0 left by an empty prodlist.
	 */
	public void validate() throws InvalidOrderException {
		if (StringUtil.isBlank(receiver)) {
			throw new InvalidOrderException(R.string.kReceiverNameMustNotEmpty);
		}

		if (StringUtil.isBlank(province)) {
			throw new InvalidOrderException(
					R.string.kReceiverProvinceMustNotEmpty);
		}

		if (StringUtil.isBlank(city)) {
			throw new InvalidOrderException(R.string.kReceiverCityMustNotEmpty);
		}

		if (StringUtil.isBlank(shipAddress)) {
			throw new InvalidOrderException(
					R.string.kReceiverShippingAddressMustNotEmpty);
		}

		if (StringUtil.isBlank(postcode)) {
			throw new InvalidOrderException(
					R.string.kReceiverPostcodeMustNotEmpty);
		}

		if (StringUtil.isBlank(contactPhoneNumber)) {
			throw new InvalidOrderException(
					R.string.kReceiverCellPhoneMustNotEmpty);
		}

		if (productCount < 1) {
			throw new InvalidOrderException(R.string.kOrderCountMustBiggerThanOne);
		}
	}

	public PriceAtDealer getPriceAtDealer() {
		return priceAtDealer;
	}

	public void setPriceAtDealer(PriceAtDealer priceAtDealer) {
		this.priceAtDealer = priceAtDealer;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	public BigDecimal getAddtionalFee() {
		return addtionalFee;
	}

	public void setAddtionalFee(BigDecimal addtionalFee) {
		this.addtionalFee = addtionalFee;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getDeliveryTimeType() {
		return deliveryTimeType;
	}

	public void setDeliveryTimeType(String deliveryTimeType) {
		this.deliveryTimeType = deliveryTimeType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(String orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public String getOrderStatusCode() {
		return orderStatusCode;
	}

	public void setOrderStatusCode(String orderStatusCode) {
		this.orderStatusCode = orderStatusCode;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNote() {
		return orderNote;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public String getUserOrderNote() {
		return userOrderNote;
	}

	public void setUserOrderNote(String userOrderNote) {
		this.userOrderNote = userOrderNote;
	}
}
