/*
 * Holds the summary of one keyword search: the total result count, the category and
 * recommended-category arrays, and a flag for whether more categories exist than were recommended.
 * The category arrays are kept as raw JSONArray values for other code to parse. The keyword is
 * passed in separately from the JSON, and seller, category and product ids are carried only
 * through setters.
 */
package com.velbevan.betterprice.model.taobao;

import com.velbevan.betterprice.model.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoSearch extends BaseModel {
  
  public TaoBaoSearch(String keyword, JSONObject jsonData) {
    super(jsonData);
    // Assigned only after super returns, so searchKeyword is still null while the base constructor
    // runs.
    this.searchKeyword = keyword;
  }
  
  @Override
  protected void initialWithJSONData(JSONObject jsonData) {
    this.totalResultCount = jsonData.optInt("total_count");
    // optJSONArray returns null when a key is missing, so both array getters can return null.
    this.categorys = jsonData.optJSONArray("categorys");
    this.recommendCategorys = jsonData.optJSONArray("recommend_categorys");
    // Only the value 1 sets the flag; a missing key or any other number leaves it false.
    this.moreThanRecommendCategorys = jsonData.optInt("more_than_recommend_categorys") == 1;
  }
  
  // Getters & Setters
  
  public int getTotalResultCount() {
    return totalResultCount;
  }

  public void setTotalResultCount(int totalResultCount) {
    this.totalResultCount = totalResultCount;
  }

  public JSONArray getCategorys() {
    return categorys;
  }

  public void setCategorys(JSONArray categorys) {
    this.categorys = categorys;
  }

  public JSONArray getRecommendCategorys() {
    return recommendCategorys;
  }

  public void setRecommendCategorys(JSONArray recommendCategorys) {
    this.recommendCategorys = recommendCategorys;
  }

  public boolean isMoreThanRecommendCategorys() {
    return moreThanRecommendCategorys;
  }

  public void setMoreThanRecommendCategorys(boolean moreThanRecommendCategorys) {
    this.moreThanRecommendCategorys = moreThanRecommendCategorys;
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

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }
  
  // Properties
  
  private int totalResultCount;
  private JSONArray categorys;
  private JSONArray recommendCategorys;
  private boolean moreThanRecommendCategorys;
  
  private String searchKeyword;
  private String sellerNick;
  private String categoryId;
  private String productId;
}
