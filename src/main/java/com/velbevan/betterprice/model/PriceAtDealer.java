/*
 * Holds one merchant's offer for a product, read from a JSON object. Merchant details and URLs are
 * kept as strings, and the yes/no flags come from integer fields. Discount, price and fee are
 * parsed into BigDecimal values, kept alongside their display strings. Order builds one of these
 * from the first entry of its prodlist. isFreeFee is the only derived value, comparing fee with
 * zero.
 */
package com.velbevan.betterprice.model;

import com.velbevan.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 在经销商处的产品信息
 * 
 * <br>
 * 
 */
public class PriceAtDealer extends BaseModel {

	private String priceId; // 价位ID.<br/>
	private String merchantId; // 商户的ID.<br/>
	private String merchantName; // 商户的名称.<br/>
	private String merchantCurrencySign; // 商户使用货币的符号.<br/>
	private String merchantLogoURL; // 商户的Logo URL.<br/>
	private String merchantProductURL; // 商户特定产品的URL.<br/>
	private String merchantProductMobileURL; // 商户特定产品的移动画面URL.<br/>
	private String merchantSpecialOffer; // 商户对于特定产品的特别优惠信息.<br/>
	private String merchantDescription; // 商户的详细信息.<br/>
	private boolean available; // 是否有货.<br/>
	private boolean orderAllowed; // 是否允许网上下单.<br/>
	private BigDecimal discount; // 折扣率.<br/>
	/**
	 * Display text as sent, kept separate from the numeric price field and never parsed.
	 */
	private String priceDisplay; // 商户该产品的现价.<br/>
	private String feeDisplay; // 商户该产品的其他费用，如运费.<br/>
	/**
	 * Null when the price key is missing or blank, otherwise the exact decimal value of the
	 * string, so "12.50" gives 12.50 with its scale of 2.
	 */
	private BigDecimal price; // 商户该产品的现价.<br/>
	private BigDecimal fee; // 商户该产品的其他费用，如运费.<br/>
	private boolean supportCOD; // 商户该产品是否货到付款<br/>
	private boolean sevenDaysPromise; // 商户该产品是否支持七天退货<br/>
	private String productName; // 商户该产品名称<br/>
	private String updateDatetime; // 该商户该产品数据更新时间<br/>

	public PriceAtDealer(JSONObject priceObject) {
		super(priceObject);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.priceId = jsonData.optString("price_id");
		this.merchantId = jsonData.optString("merchant_id");
		this.merchantName = jsonData.optString("merchant_name");
		this.merchantCurrencySign = jsonData.optString("merchant_currency_sign");
		this.merchantLogoURL = jsonData.optString("merchant_logo_url");
		this.merchantProductURL = jsonData.optString("merchant_product_url");
		this.merchantProductMobileURL = jsonData.optString("merchant_product_mobile_url");
		this.merchantSpecialOffer = jsonData.optString("merchant_special_offer");
		this.merchantDescription = jsonData.optString("merchant_desc");
		// A flag is true only when the field reads as the integer 1; a missing key, 0, or any
		// other number gives false. The same rule applies to order_allowed, is_support_cod and
		// is_7days_promise.
		this.available = jsonData.optInt("available") == 1;
		this.orderAllowed = jsonData.optInt("order_allowed") == 1;
		// Each number field is null when blank or absent, since optString returns an empty string
		// for a missing key. A non-blank value that is not a decimal number makes new BigDecimal
		// throw NumberFormatException. Price and fee follow the same rule.
		this.discount = StringUtil.isBlank(jsonData.optString("discount")) ? null : new BigDecimal(jsonData.optString("discount"));
		this.priceDisplay = jsonData.optString("price_display");
		this.feeDisplay = jsonData.optString("fee_display");
		this.price = StringUtil.isBlank(jsonData.optString("price")) ? null : new BigDecimal(jsonData.optString("price"));
		this.fee = StringUtil.isBlank(jsonData.optString("fee")) ? null : new BigDecimal(jsonData.optString("fee"));
		this.supportCOD = jsonData.optInt("is_support_cod") == 1;
		this.sevenDaysPromise = jsonData.optInt("is_7days_promise") == 1;
		this.productName = jsonData.optString("product_name");
		this.updateDatetime = jsonData.optString("update_datetime");
	}

	/**
	 * compareTo ignores scale, so a fee of "0.00" counts as free just like "0". fee must be
	 * non-null here, which holds only when the JSON carried a non-blank fee or setFee supplied
	 * one.
	 */
	public boolean isFreeFee() {
		return fee.compareTo(BigDecimal.ZERO) == 0;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantCurrencySign() {
		return merchantCurrencySign;
	}

	public void setMerchantCurrencySign(String merchantCurrencySign) {
		this.merchantCurrencySign = merchantCurrencySign;
	}

	public String getMerchantLogoURL() {
		return merchantLogoURL;
	}

	public void setMerchantLogoURL(String merchantLogoURL) {
		this.merchantLogoURL = merchantLogoURL;
	}

	public String getMerchantProductURL() {
		return merchantProductURL;
	}

	public void setMerchantProductURL(String merchantProductURL) {
		this.merchantProductURL = merchantProductURL;
	}

	public String getMerchantProductMobileURL() {
		return merchantProductMobileURL;
	}

	public void setMerchantProductMobileURL(String merchantProductMobileURL) {
		this.merchantProductMobileURL = merchantProductMobileURL;
	}

	public String getMerchantSpecialOffer() {
		return merchantSpecialOffer;
	}

	public void setMerchantSpecialOffer(String merchantSpecialOffer) {
		this.merchantSpecialOffer = merchantSpecialOffer;
	}

	public String getMerchantDescription() {
		return merchantDescription;
	}

	public void setMerchantDescription(String merchantDescription) {
		this.merchantDescription = merchantDescription;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isOrderAllowed() {
		return orderAllowed;
	}

	public void setOrderAllowed(boolean orderAllowed) {
		this.orderAllowed = orderAllowed;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public String getPriceDisplay() {
		return priceDisplay;
	}

	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}

	public String getFeeDisplay() {
		return feeDisplay;
	}

	public void setFeeDisplay(String feeDisplay) {
		this.feeDisplay = feeDisplay;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUpdateDatetime() {
		return updateDatetime;
	}

	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public boolean isSupportCOD() {
		return supportCOD;
	}

	public void setSupportCOD(boolean supportCOD) {
		this.supportCOD = supportCOD;
	}

	public boolean isSevenDaysPromise() {
		return sevenDaysPromise;
	}

	public void setSevenDaysPromise(boolean sevenDaysPromise) {
		this.sevenDaysPromise = sevenDaysPromise;
	}
}
