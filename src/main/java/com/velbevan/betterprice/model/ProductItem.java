/*
 * Turns one product JSON object into a model. Strings are copied with optString, evaluation
 * becomes a BigDecimal or null, integer keys of 0/1 become booleans, and three arrays become lists
 * of PriceAtDealer and of nested ProductItem models. Related products are parsed by constructing
 * further ProductItem objects, so one call parses the whole nested tree the JSON holds. Each
 * has-more flag sits beside its list and is read from its own key, not worked out from the list's
 * length.
 */
package com.velbevan.betterprice.model;

import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A product as the server sent it. The three list fields use null for an absent or non-array value
 * and an empty list for a key that is present but empty, so callers check for null before iterating.
 */
public class ProductItem extends BaseModel {
	
	private String productId;
	private String barcode;
	private String name;
	private String smallImageURL;
	private String mediumImageURL;
	private String bigImageURL;
	private String shortDescription;
	private BigDecimal userEvaluation;
	private String popularity;
	private String priceRange;
	private String originalPriceDisplay;
	private List<PriceAtDealer> priceList;
	private boolean hasMorePrices;
	private List<ProductItem> alsoBuyProductList;
	private boolean hasMoreAlsoBuyProducts;
	private List<ProductItem> alsoLookProductList;
	private boolean hasMoreAlsoLookProducts;
	private boolean hasHTMLDescription;
	private boolean hasTextDescription;
	private boolean hasMultiImages;
	private int commentCount;
	
	
	
	public ProductItem(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.productId = jsonData.optString("product_id");
		this.barcode = jsonData.optString("barcode");
		this.name = jsonData.optString("product_name");
		this.smallImageURL = jsonData.optString("small_image_url");
		this.mediumImageURL = jsonData.optString("medium_image_url");
		this.bigImageURL = jsonData.optString("big_image_url");
		this.shortDescription = jsonData.optString("short_description");
		// optString yields an empty string for a missing key. When StringUtil.isBlank accepts the
		// text, the field is null. Otherwise the text goes to new BigDecimal, so "4.5" becomes
		// 4.5, and text that is not a number throws NumberFormatException out of this method.
		this.userEvaluation = !StringUtil.isBlank(jsonData.optString("evaluation")) ? new BigDecimal(jsonData.optString("evaluation")) : null;
		this.popularity = jsonData.optString("popularity");
		this.priceRange = jsonData.optString("price_range");
		this.originalPriceDisplay = jsonData.optString("original_price_display");
		if(jsonData.optJSONArray("price_list") != null) {
			this.priceList = new ArrayList<PriceAtDealer>();
			// The array is fetched again with optJSONArray for the bound on every pass and for
			// each element. Each call returns the same array, so the result matches a single
			// lookup.
			for(int i=0; i<jsonData.optJSONArray("price_list").length(); i++) {
				// An element that is not an object arrives as null and is still wrapped in a
				// PriceAtDealer and added.
				JSONObject priceData = jsonData.optJSONArray("price_list").optJSONObject(i);
				PriceAtDealer price = new PriceAtDealer(priceData);
				this.priceList.add(price);
			}
		} else {
			this.priceList = null;
		}
		// Only an integer value of exactly 1 makes this true. A value of 0 or 2, a missing key, or
		// non-numeric text all give false. The same rule holds for the other has_ flags below.
		this.hasMorePrices = jsonData.optInt("has_more_prices") == 1;
		if(jsonData.optJSONArray("also_buy_product_list") != null) {
			this.alsoBuyProductList = new ArrayList<ProductItem>();
			for(int i=0; i<jsonData.optJSONArray("also_buy_product_list").length(); i++) {
				JSONObject relatedProductData = jsonData.optJSONArray("also_buy_product_list").optJSONObject(i);
				// Each related product is a full ProductItem, so its own price list and related
				// lists are parsed in turn. Recursion depth follows the JSON nesting, and a null
				// element from optJSONObject is passed in as it is.
				ProductItem alsoBuyProduct = new ProductItem(relatedProductData);
				this.alsoBuyProductList.add(alsoBuyProduct);
			}
		} else {
			this.alsoBuyProductList = null;
		}
		this.hasMoreAlsoBuyProducts = jsonData.optInt("has_more_also_buy_products") == 1;
		if(jsonData.optJSONArray("also_look_product_list") != null) {
			this.alsoLookProductList = new ArrayList<ProductItem>();
			for(int i=0; i<jsonData.optJSONArray("also_look_product_list").length(); i++) {
				JSONObject relatedProductData = jsonData.optJSONArray("also_look_product_list").optJSONObject(i);
				// This is the same recursive parse as the also-buy list, kept in a separate list.
				ProductItem alsoLookProduct = new ProductItem(relatedProductData);
				this.alsoLookProductList.add(alsoLookProduct);
			}
		} else {
			this.alsoLookProductList = null;
		}
		this.hasMoreAlsoLookProducts = jsonData.optInt("has_more_also_look_products") == 1;
		this.hasHTMLDescription = jsonData.optInt("has_html_desc") == 1;
		this.hasTextDescription = jsonData.optInt("has_text_desc") == 1;
		this.hasMultiImages = jsonData.optInt("has_multi_images") == 1;
		// optInt gives 0 for a missing or non-numeric comment_count.
		this.commentCount = jsonData.optInt("comment_count");
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallImageURL() {
		return smallImageURL;
	}

	public void setSmallImageURL(String smallImageURL) {
		this.smallImageURL = smallImageURL;
	}

	public String getMediumImageURL() {
		return mediumImageURL;
	}

	public void setMediumImageURL(String mediumImageURL) {
		this.mediumImageURL = mediumImageURL;
	}

	public String getBigImageURL() {
		return bigImageURL;
	}

	public void setBigImageURL(String bigImageURL) {
		this.bigImageURL = bigImageURL;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Returns null when the evaluation text was blank.
	 */
	public BigDecimal getUserEvaluation() {
		return userEvaluation;
	}

	public void setUserEvaluation(BigDecimal userEvaluation) {
		this.userEvaluation = userEvaluation;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public String getOriginalPriceDisplay() {
		return originalPriceDisplay;
	}

	public void setOriginalPriceDisplay(String originalPriceDisplay) {
		this.originalPriceDisplay = originalPriceDisplay;
	}

	public List<PriceAtDealer> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<PriceAtDealer> priceList) {
		this.priceList = priceList;
	}

	/**
	 * Reports the has_more_prices flag only; the value is never derived from the size of
	 * priceList.
	 */
	public boolean isHasMorePrices() {
		return hasMorePrices;
	}

	public void setHasMorePrices(boolean hasMorePrices) {
		this.hasMorePrices = hasMorePrices;
	}

	public List<ProductItem> getAlsoBuyProductList() {
		return alsoBuyProductList;
	}

	public void setAlsoBuyProductList(List<ProductItem> alsoBuyProductList) {
		this.alsoBuyProductList = alsoBuyProductList;
	}

	public boolean isHasMoreAlsoBuyProducts() {
		return hasMoreAlsoBuyProducts;
	}

	public void setHasMoreAlsoBuyProducts(boolean hasMoreAlsoBuyProducts) {
		this.hasMoreAlsoBuyProducts = hasMoreAlsoBuyProducts;
	}

	public List<ProductItem> getAlsoLookProductList() {
		return alsoLookProductList;
	}

	public void setAlsoLookProductList(List<ProductItem> alsoLookProductList) {
		this.alsoLookProductList = alsoLookProductList;
	}

	public boolean isHasMoreAlsoLookProducts() {
		return hasMoreAlsoLookProducts;
	}

	public void setHasMoreAlsoLookProducts(boolean hasMoreAlsoLookProducts) {
		this.hasMoreAlsoLookProducts = hasMoreAlsoLookProducts;
	}

	public boolean isHasHTMLDescription() {
		return hasHTMLDescription;
	}

	public void setHasHTMLDescription(boolean hasHTMLDescription) {
		this.hasHTMLDescription = hasHTMLDescription;
	}

	public boolean isHasTextDescription() {
		return hasTextDescription;
	}

	public void setHasTextDescription(boolean hasTextDescription) {
		this.hasTextDescription = hasTextDescription;
	}

	public boolean isHasMultiImages() {
		return hasMultiImages;
	}

	public void setHasMultiImages(boolean hasMultiImages) {
		this.hasMultiImages = hasMultiImages;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

}
