/*
 * Models one category in a set of search results: its id, name and result count, plus the items
 * loaded for it. initialWithJSONData does nothing, so all JSON filling goes through
 * updateWithJSONData for the header fields and addItems for the items, which can be called
 * repeatedly to add further pages. The keyword, seller, product, location, mall, cod, security and
 * sort fields are never read from JSON and are carried only through their setters and getters.
 */
package com.velbevan.betterprice.model.taobao;

import com.velbevan.betterprice.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoCategory extends BaseModel {

  @Override
  protected void initialWithJSONData(JSONObject jsonData) {
    
  }

  /**
   * Overwrites only id, name and count and leaves the item list as it is; missing keys give "" for
   * the strings and 0 for the count.
   */
  public void updateWithJSONData(JSONObject jsonData) {
    this.categoryId = jsonData.optString("category_id");
    this.categoryName = jsonData.optString("category_name");
    this.categoryResultCount = jsonData.optInt("category_result_count");
  }
  
  /**
   * Appends rather than replaces: two calls that each carry an "items" array of 20 entries leave
   * 40 items in the list.
   */
  public void addItems(JSONObject jsonData) {
    JSONArray itemDataArray = jsonData.optJSONArray("items");
    // Without an "items" array nothing changes, so the list stays null if no earlier call created
    // it.
    if (itemDataArray == null) return;
    // The list is created on first use, so getCategoryItemList returns null until some addItems
    // call has seen an "items" array.
    if (this.categoryItemList == null) {
      this.categoryItemList = new ArrayList<TaoBaoItem>();
    }
    for (int i = 0; i < itemDataArray.length(); ++i) {
      // Each array element is parsed by the TaoBaoItem constructor, in array order.
      this.categoryItemList.add(new TaoBaoItem(itemDataArray.optJSONObject(i)));
    }
  }
  
  // Getters & Setters
  
  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public int getCategoryResultCount() {
    return categoryResultCount;
  }

  public void setCategoryResultCount(int categoryResultCount) {
    this.categoryResultCount = categoryResultCount;
  }

  public List<TaoBaoItem> getCategoryItemList() {
    return categoryItemList;
  }

  public void setCategoryItemList(List<TaoBaoItem> categoryItemList) {
    this.categoryItemList = categoryItemList;
  }
  
  public String getSearchKeyword() {
    return searchKeyword;
  }

  public void setSearchKeyword(String searchKeyword) {
    this.searchKeyword = searchKeyword;
  }

  public String getSellerNick() {
    return sellerNick;
  }

  public void setSellerNick(String sellerNick) {
    this.sellerNick = sellerNick;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }
  
  public String getLocationState() {
    return locationState;
  }

  public void setLocationState(String locationState) {
    this.locationState = locationState;
  }

  public String getLocationCity() {
    return locationCity;
  }
  
  public void setLocationCity(String locationCity) {
    this.locationCity = locationCity;
  }

  public boolean isMall() {
    return isMall;
  }

  public void setMall(boolean isMall) {
    this.isMall = isMall;
  }

  public boolean isCod() {
    return isCod;
  }

  public void setCod(boolean isCod) {
    this.isCod = isCod;
  }

  public boolean isSecurity() {
    return isSecurity;
  }

  public void setSecurity(boolean isSecurity) {
    this.isSecurity = isSecurity;
  }

  public String getFirstSortBy() {
    return firstSortBy;
  }

  public void setFirstSortBy(String firstSortBy) {
    this.firstSortBy = firstSortBy;
  }

  // Properties
  
  private String categoryId;
  private String categoryName;
  private int categoryResultCount;

  /**
   * Grows only through addItems or is swapped whole by setCategoryItemList.
   */
  private List<TaoBaoItem> categoryItemList;
  
  private String searchKeyword;
  private String sellerNick;
  private String productId;
  
  private String locationState;
  private String locationCity;

  private boolean isMall;
  private boolean isCod;
  
  private boolean isSecurity;
  private String firstSortBy;
}
