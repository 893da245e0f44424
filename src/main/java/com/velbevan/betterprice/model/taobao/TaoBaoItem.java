/*
 * Parses one listed item from JSON and adds a few display helpers. The constructor hands the JSON
 * to the base class, and initialWithJSONData delegates to updateWithJSONData, so the first fill
 * and any later refresh use the same parsing. updateWithJSONData reads the item fields, rebuilds
 * the two attribute lists from arrays of one-key objects, and reads seller fields from a nested
 * "item_seller" object. stuffStatusAlias, getSellerLocation and getSellerGoodRate derive display
 * strings from the parsed fields and return "" when the data they need is missing.
 * getLocalImageName reuses itemId as the image name.
 */
package com.velbevan.betterprice.model.taobao;

import com.velbevan.betterprice.model.BaseModel;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoItem extends BaseModel {
  public TaoBaoItem(JSONObject jsonData) {
    super(jsonData);
  }
  
  @Override
  protected void initialWithJSONData(JSONObject jsonData) {
    this.updateWithJSONData(jsonData);
  }

  public void updateWithJSONData(JSONObject jsonData) {
    this.itemId = jsonData.optString("item_id");
    this.taobaoId = jsonData.optString("item_taobao_id");
    this.title = jsonData.optString("item_title");
    
    this.imageURL = jsonData.optString("item_picture");
    this.mediumImageURL = jsonData.optString("item_medium_picture");
    this.bigImageURL = jsonData.optString("item_big_picture");
    
    // Price and post fee are kept as display strings, so no arithmetic is done on them here.
    this.priceDisplay = jsonData.optString("item_price_display");
    this.postFeeDisplay = jsonData.optString("item_post_fee_display");
    // optInt returns 0 for missing or non-numeric values, as it does for the other int fields.
    this.item30Volume = jsonData.optInt("item_30_volume");
    this.stuffStatus = jsonData.optString("item_stuff_status");
    this.readableLeftTime = jsonData.optString("item_readable_left_time");
    
    this.itemCount = jsonData.optInt("item_count");
    
    // Both attribute lists are rebuilt on every update, so a refresh replaces earlier attributes
    // rather than merging with them.
    this.itemSaleAttributes = new ArrayList<HashMap<String, String>>();
    JSONArray saleAttributesArray = jsonData.optJSONArray("item_sale_attributes");
    // The null check sits in the loop condition, so a missing array leaves an empty list.
    for (int i = 0; saleAttributesArray != null && i < saleAttributesArray.length(); ++i) {
      HashMap<String, String> map = new HashMap<String, String>();
      JSONObject attributeData = saleAttributesArray.optJSONObject(i);
      // Only the first key of each attribute object is used and any further keys are ignored; for
      // example [{"Color":"Red"},{"Size":"L"}] becomes two maps, {Color=Red} and {Size=L}.
      String title = (String)attributeData.keys().next();
      // optString turns non-string values such as numbers into their text form.
      String value = attributeData.optString(title);
      map.put(title, value);
      itemSaleAttributes.add(map);
    }

    // Same one-key-map format as the sale attributes, built from "item_attributes".
    this.itemAttributes = new ArrayList<HashMap<String, String>>();
    JSONArray itemAttributesArray = jsonData.optJSONArray("item_attributes");
    for (int i = 0; itemAttributesArray != null && i < itemAttributesArray.length(); ++i) {
      HashMap<String, String> map = new HashMap<String, String>();
      JSONObject attributeData = itemAttributesArray.optJSONObject(i);
      String title = (String)attributeData.keys().next();
      String value = attributeData.optString(title);
      map.put(title, value);
      itemAttributes.add(map);
    }
    
    this.wapDetailURL = jsonData.optString("item_wap_detail_url");
    this.wapDetailBPRedirectURL = jsonData.optString("item_bp_redirect_url");
    // True only when the value is exactly 1; a missing key reads as 0 and gives false.
    this.hasDescription = (jsonData.optInt("item_has_description") == 1);
    
    // Seller informations
    
    JSONObject sellerData = jsonData.optJSONObject("item_seller");
    // Without a seller object the seller fields keep their previous values, which on a first parse
    // are null for strings and 0 for numbers.
    if (sellerData != null) {
      this.sellerId = sellerData.optString("seller_id");
      this.sellerNick = sellerData.optString("seller_nick");
      this.sellerCreditLevel = sellerData.optInt("seller_credit_level");
      this.sellerCreditImage = sellerData.optString("seller_credit_image");
      this.sellerTotalNum = sellerData.optInt("seller_total_num");
      this.sellerGoodNum = sellerData.optInt("seller_good_num");
      this.sellerLocationState = sellerData.optString("seller_state");
      this.sellerLocationCity = sellerData.optString("seller_city");
    }
  }
  
  public String getLocalImageName() {
    // The image name is the itemId, so two items with the same id share one name.
    return itemId;
  }
  
  public String stuffStatusAlias() {
    // Maps the three known stuffStatus codes to fixed labels; any other value, including "" or
    // null, yields "" because the constant is the receiver of equals.
    return "new".equals(this.stuffStatus) ? "全新" 
           : "unused".equals(this.stuffStatus) ? "闲置" 
           : "second".equals(this.stuffStatus) ? "二手" 
           : "";
  }
  
  public String getSellerLocation() {
    // Examples: city "Hangzhou" with state "Zhejiang" gives "Hangzhou(Zhejiang)"; both "Beijing"
    // gives "Beijing"; only one set gives that one; both blank gives "".
    if (StringUtil.isBlank(sellerLocationState) && StringUtil.isBlank(sellerLocationCity)) {
      return "";
    } else if (!StringUtil.isBlank(sellerLocationState) && !StringUtil.isBlank(sellerLocationCity)) {
      return sellerLocationCity.equals(sellerLocationState) ? sellerLocationCity 
          : sellerLocationCity + "(" + sellerLocationState + ")";
    } else {
      return StringUtil.isBlank(sellerLocationCity) ? sellerLocationState : sellerLocationCity;
    }
  }
  
  public String getSellerGoodRate() {
    // Either count at zero or below returns "", which also keeps the division from dividing by
    // zero.
    if (sellerGoodNum <= 0 || sellerTotalNum <= 0) return "";
    // The percentage is rounded half up to two places: 987 of 1000 gives "98.70%", and 2 of 3
    // gives "66.67%".
    return new BigDecimal((100.0 * sellerGoodNum) / sellerTotalNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
  }

  // Getters
  
  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public String getTaobaoId() {
    return taobaoId;
  }

  public void setTaobaoId(String taobaoId) {
    this.taobaoId = taobaoId;
  }

  public List<HashMap<String, String>> getItemSaleAttributes() {
    return itemSaleAttributes;
  }

  public void setItemSaleAttributes(List<HashMap<String, String>> itemSaleAttributes) {
    this.itemSaleAttributes = itemSaleAttributes;
  }

  public List<HashMap<String, String>> getItemAttributes() {
    return itemAttributes;
  }

  public void setItemAttributes(List<HashMap<String, String>> itemAttributes) {
    this.itemAttributes = itemAttributes;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getImageURL() {
    return imageURL;
  }

  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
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

  public String getPriceDisplay() {
    return priceDisplay;
  }

  public void setPriceDisplay(String priceDisplay) {
    this.priceDisplay = priceDisplay;
  }

  public String getPostFeeDisplay() {
    return postFeeDisplay;
  }

  public void setPostFeeDisplay(String postFeeDisplay) {
    this.postFeeDisplay = postFeeDisplay;
  }

  public int getItem30Volume() {
    return item30Volume;
  }

  public void setItem30Volume(int item30Volume) {
    this.item30Volume = item30Volume;
  }

  public String getStuffStatus() {
    return stuffStatus;
  }

  public void setStuffStatus(String stuffStatus) {
    this.stuffStatus = stuffStatus;
  }

  public String getReadableLeftTime() {
    return readableLeftTime;
  }

  public void setReadableLeftTime(String readableLeftTime) {
    this.readableLeftTime = readableLeftTime;
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public String getWapDetailURL() {
    return wapDetailURL;
  }

  public void setWapDetailURL(String wapDetailURL) {
    this.wapDetailURL = wapDetailURL;
  }

  public String getWapDetailBPRedirectURL() {
    return wapDetailBPRedirectURL;
  }

  public void setWapDetailBPRedirectURL(String wapDetailBPRedirectURL) {
    this.wapDetailBPRedirectURL = wapDetailBPRedirectURL;
  }

  public boolean isHasDescription() {
    return hasDescription;
  }

  public void setHasDescription(boolean hasDescription) {
    this.hasDescription = hasDescription;
  }

  public String getSellerId() {
    return sellerId;
  }

  public void setSellerId(String sellerId) {
    this.sellerId = sellerId;
  }

  public String getSellerNick() {
    return sellerNick;
  }

  public void setSellerNick(String sellerNick) {
    this.sellerNick = sellerNick;
  }

  public int getSellerCreditLevel() {
    return sellerCreditLevel;
  }

  public void setSellerCreditLevel(int sellerCreditLevel) {
    this.sellerCreditLevel = sellerCreditLevel;
  }

  public String getSellerCreditImage() {
    return sellerCreditImage;
  }

  public void setSellerCreditImage(String sellerCreditImage) {
    this.sellerCreditImage = sellerCreditImage;
  }

  public int getSellerTotalNum() {
    return sellerTotalNum;
  }

  public void setSellerTotalNum(int sellerTotalNum) {
    this.sellerTotalNum = sellerTotalNum;
  }

  public int getSellerGoodNum() {
    return sellerGoodNum;
  }

  public void setSellerGoodNum(int sellerGoodNum) {
    this.sellerGoodNum = sellerGoodNum;
  }

  public String getSellerLocationState() {
    return sellerLocationState;
  }

  public void setSellerLocationState(String sellerLocationState) {
    this.sellerLocationState = sellerLocationState;
  }

  public String getSellerLocationCity() {
    return sellerLocationCity;
  }

  public void setSellerLocationCity(String sellerLocationCity) {
    this.sellerLocationCity = sellerLocationCity;
  }

  // Properties
  
  private String itemId;
  private String taobaoId;
  
  private String title;
  private String imageURL;
  private String mediumImageURL;
  private String bigImageURL;
  
  private String priceDisplay;
  private String postFeeDisplay;
  private int item30Volume;
  private String stuffStatus;
  private String readableLeftTime;
  
  private int itemCount;
  /**
   * Each entry is a single-key map of attribute title to value, in the order of the source array.
   */
  private List<HashMap<String, String>> itemSaleAttributes;
  private List<HashMap<String, String>> itemAttributes;
  
  private String wapDetailURL;
  private String wapDetailBPRedirectURL;
  private boolean hasDescription;

  // Seller informations
  private String sellerId;
  
  private String sellerNick;
  private int sellerCreditLevel;
  private String sellerCreditImage;
  /**
   * sellerTotalNum and sellerGoodNum are the inputs to getSellerGoodRate.
   */
  private int sellerTotalNum;
  private int sellerGoodNum;
  private String sellerLocationState;
  private String sellerLocationCity;
}
