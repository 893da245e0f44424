/*
 * Holds one merchant's promotion of a product, filled from a JSON object by copying each key into
 * a matching field. Most values stay strings; the fee is a double, several indicators are ints and
 * the large images form a list of URLs. Parsing happens once in the base constructor, after which
 * the object changes only through its setters. FavoriteDetailItem builds these for promotion lists
 * and for recent entries that carry promotion_content.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Promotion of product in merchant.
 * 
 */
public class MerchantPromotion extends BaseModel {
	/**
	 * Read from merchant_special_offer; like the other string fields it becomes an empty string
	 * when the key is missing.
	 */
	private String merchantSpecialOffer;
	private String promotionContent; // Promotion Content
	/**
	 * Built fresh on each parse in JSON array order; stays null only if no JSON object was given.
	 */
	private List<String> bigImageUrls; // Big Image Urls
	private String shortDescription;
	private String promotionType; // Promotion Type
	private String productName; // Product Name
	private String merchantName; // Merchant Name
	private String promotionId; // Promotion Id
	private String smallImageUrl; // Small Image Url
	private String priceDisplay; // Price Display
	/**
	 * The only floating-point field: a missing or non-numeric fee yields NaN, not zero, so check
	 * Double.isNaN before using it.
	 */
	private double fee; // Fee
	private String available; // available
	/**
	 * Coordinates stay strings and are never parsed here, so an absent position is an empty
	 * string.
	 */
	private String longitude;
	private String latitude;
	private String feeDisplay; // Fee Display
	/**
	 * Like the other int fields, this defaults to 0 when its key is missing or not a number.
	 */
	private int hasOtherPrices; // Has Other Prices
	private String mediumImageUrl; // Medium Image Url
	private int isDeadlinePrice; // Is Deadline Price
	private String merchantDesc;
	private String merchantLogoUrl; // Merchant Logo Image Url
	private int merchantHasMobileWebApp; // Merchant Has Mobile Web App
	private String merchantId; // Merchant Id
	private String discount; // Discount
	private String merchantProductUrl;
	private int is7daysPromise; // is 7days promise
	private int hasHtmlDescription; // Has Html Description
	private String merchantProductMobileUrl;
	private String popularity; // Popularity
	private String relatedProductId; // Related Product Id
	/**
	 * Deadline kept as text; no date parsing happens here.
	 */
	private String promotionDeadline; // Promotion Deadline
	private String merchantPriceId; // Merchant Price Id
	private int orderAllowed; // is order allowed
	private int isSupportCod; // is support COD
	/**
	 * Both timestamps are stored as received, unparsed.
	 */
	private String modifiedDatetime; // Modified Datetime
	private String updateDatetime; // Updated Datetime
	/**
	 * Kept as the raw string, separate from priceDisplay and the numeric fee, so no arithmetic is
	 * done on it.
	 */
	private String price; // Price
	private String originalPriceDisplay; // Original Price Display
	/**
	 * priceId and merchantPriceId come from separate keys and are not checked against each other.
	 */
	private String priceId; // Price Id
	private String merchantCurrencySign;

	/**
	 * With a null object no field is set and bigImageUrls stays null.
	 */
	public MerchantPromotion(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// The fields are independent, so the order of the assignments below does not matter.
		promotionContent = jsonData.optString("promotion_content");
		// Big Image Urls
		JSONArray BigImageJSONArray = jsonData.optJSONArray("big_image_urls");
		bigImageUrls = new ArrayList<String>();
		// A missing array is treated as empty because the null test guards every pass of the loop.
		for (int i = 0; BigImageJSONArray != null
				&& i < BigImageJSONArray.length(); i++) {
			// optString(i) stores a text form of each element, keeping one list entry per array
			// element.
			bigImageUrls.add(BigImageJSONArray.optString(i));
		}
		promotionType = jsonData.optString("promotion_type");
		promotionId = jsonData.optString("promotion_id");
		smallImageUrl = jsonData.optString("small_image_url");
		priceDisplay = jsonData.optString("price_display");
		// e.g. "fee": "12.5" or 12.5 both give 12.5, while no fee key gives NaN.
		fee = jsonData.optDouble("fee");
		hasOtherPrices = jsonData.optInt("has_other_prices");
		mediumImageUrl = jsonData.optString("medium_image_url");
		// A missing flag parses as 0, the same as an explicit 0 in the JSON, so the two cannot be
		// told apart.
		isDeadlinePrice = jsonData.optInt("is_deadline_price");
		shortDescription = jsonData.optString("short_description");
		merchantLogoUrl = jsonData.optString("merchant_logo_url");
		productName = jsonData.optString("product_name");
		merchantName = jsonData.optString("merchant_name");
		available = jsonData.optString("available");
		merchantSpecialOffer = jsonData.optString("merchant_special_offer");
		feeDisplay = jsonData.optString("fee_display");
		is7daysPromise = jsonData.optInt("is_7days_promise");
		orderAllowed = jsonData.optInt("order_allowed");
		merchantDesc = jsonData.optString("merchant_desc");
		merchantHasMobileWebApp = jsonData
				.optInt("merchant_has_mobile_web_app");
		relatedProductId = jsonData.optString("related_product_id");
		isSupportCod = jsonData.optInt("is_support_cod");
		modifiedDatetime = jsonData.optString("modified_datetime");
		discount = jsonData.optString("discount");
		merchantProductUrl = jsonData.optString("merchant_product_url");
		hasHtmlDescription = jsonData.optInt("has_html_description");
		promotionDeadline = jsonData.optString("promotion_deadline");
		merchantPriceId = jsonData.optString("merchant_price_id");
		originalPriceDisplay = jsonData.optString("original_price_display");
		merchantProductMobileUrl = jsonData
				.optString("merchant_product_mobile_url");
		// Read with optString even if the JSON holds a number, so 19.9 arrives as "19.9".
		price = jsonData.optString("price");
		updateDatetime = jsonData.optString("update_datetime");
		priceId = jsonData.optString("price_id");
		merchantCurrencySign = jsonData.optString("merchant_currency_sign");
		merchantId = jsonData.optString("merchant_id");
		popularity = jsonData.optString("popularity");
		// Latitude and longitude are read last; both remain text for the caller to convert.
		latitude = jsonData.optString("latitude");
		longitude = jsonData.optString("longitude");
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getPromotionContent() {
		return promotionContent;
	}

	public void setPromotionContent(String promotionContent) {
		this.promotionContent = promotionContent;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this model.
	 */
	public List<String> getBigImageUrls() {
		return bigImageUrls;
	}

	/**
	 * Stores the given reference; passing null makes later getBigImageUrls calls return null.
	 */
	public void setBigImageUrls(List<String> bigImageUrls) {
		this.bigImageUrls = bigImageUrls;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	/**
	 * priceDisplay comes from price_display and is independent of price.
	 */
	public String getPriceDisplay() {
		return priceDisplay;
	}

	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}

	/**
	 * May return NaN when the JSON lacked a fee.
	 */
	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	/**
	 * Returns the raw int; 0 also covers an absent has_other_prices key.
	 */
	public int getHasOtherPrices() {
		return hasOtherPrices;
	}

	public void setHasOtherPrices(int hasOtherPrices) {
		this.hasOtherPrices = hasOtherPrices;
	}

	public String getMediumImageUrl() {
		return mediumImageUrl;
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		this.mediumImageUrl = mediumImageUrl;
	}

	public int getIsDeadlinePrice() {
		return isDeadlinePrice;
	}

	public void setIsDeadlinePrice(int isDeadlinePrice) {
		this.isDeadlinePrice = isDeadlinePrice;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getMerchantLogoUrl() {
		return merchantLogoUrl;
	}

	public void setMerchantLogoUrl(String merchantLogoUrl) {
		this.merchantLogoUrl = merchantLogoUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getMerchantSpecialOffer() {
		return merchantSpecialOffer;
	}

	public void setMerchantSpecialOffer(String merchantSpecialOffer) {
		this.merchantSpecialOffer = merchantSpecialOffer;
	}

	/**
	 * feeDisplay is text from fee_display, independent of the numeric fee, so the two may
	 * disagree.
	 */
	public String getFeeDisplay() {
		return feeDisplay;
	}

	public void setFeeDisplay(String feeDisplay) {
		this.feeDisplay = feeDisplay;
	}

	public int getIs7daysPromise() {
		return is7daysPromise;
	}

	public void setIs7daysPromise(int is7daysPromise) {
		this.is7daysPromise = is7daysPromise;
	}

	/**
	 * Returns 0 when order_allowed was missing or not a number.
	 */
	public int getOrderAllowed() {
		return orderAllowed;
	}

	public void setOrderAllowed(int orderAllowed) {
		this.orderAllowed = orderAllowed;
	}

	public String getMerchantDesc() {
		return merchantDesc;
	}

	public void setMerchantDesc(String merchantDesc) {
		this.merchantDesc = merchantDesc;
	}

	public int getMerchantHasMobileWebApp() {
		return merchantHasMobileWebApp;
	}

	public void setMerchantHasMobileWebApp(int merchantHasMobileWebApp) {
		this.merchantHasMobileWebApp = merchantHasMobileWebApp;
	}

	public String getRelatedProductId() {
		return relatedProductId;
	}

	public void setRelatedProductId(String relatedProductId) {
		this.relatedProductId = relatedProductId;
	}

	public int getIsSupportCod() {
		return isSupportCod;
	}

	public void setIsSupportCod(int isSupportCod) {
		this.isSupportCod = isSupportCod;
	}

	public String getModifiedDatetime() {
		return modifiedDatetime;
	}

	public void setModifiedDatetime(String modifiedDatetime) {
		this.modifiedDatetime = modifiedDatetime;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * The desktop and mobile product URLs are separate fields and are never substituted for each
	 * other.
	 */
	public String getMerchantProductUrl() {
		return merchantProductUrl;
	}

	public void setMerchantProductUrl(String merchantProductUrl) {
		this.merchantProductUrl = merchantProductUrl;
	}

	public int getHasHtmlDescription() {
		return hasHtmlDescription;
	}

	public void setHasHtmlDescription(int hasHtmlDescription) {
		this.hasHtmlDescription = hasHtmlDescription;
	}

	public String getPromotionDeadline() {
		return promotionDeadline;
	}

	public void setPromotionDeadline(String promotionDeadline) {
		this.promotionDeadline = promotionDeadline;
	}

	public String getMerchantPriceId() {
		return merchantPriceId;
	}

	public void setMerchantPriceId(String merchantPriceId) {
		this.merchantPriceId = merchantPriceId;
	}

	/**
	 * Display strings are separate from price; setting one does not update the other.
	 */
	public String getOriginalPriceDisplay() {
		return originalPriceDisplay;
	}

	public void setOriginalPriceDisplay(String originalPriceDisplay) {
		this.originalPriceDisplay = originalPriceDisplay;
	}

	public String getMerchantProductMobileUrl() {
		return merchantProductMobileUrl;
	}

	public void setMerchantProductMobileUrl(String merchantProductMobileUrl) {
		this.merchantProductMobileUrl = merchantProductMobileUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUpdateDatetime() {
		return updateDatetime;
	}

	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	/**
	 * The currency sign is stored apart from the price strings; nothing here joins them.
	 */
	public String getMerchantCurrencySign() {
		return merchantCurrencySign;
	}

	public void setMerchantCurrencySign(String merchantCurrencySign) {
		this.merchantCurrencySign = merchantCurrencySign;
	}

	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * Setters store values as given, with no validation or trimming.
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

}
