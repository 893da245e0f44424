/*
 * Parses the filter settings used for a search: location state and city, three yes/no flags, and
 * the first sort order. The flags arrive as strings and are true only for the word "True" in any
 * letter case. Everything else is a plain getter and setter pair.
 */
package com.velbevan.betterprice.model.taobao;

import com.velbevan.betterprice.model.BaseModel;

import org.json.JSONObject;

public class TaoBaoSearchFilter extends BaseModel {
  public TaoBaoSearchFilter(JSONObject jsonData) {
    super(jsonData);
  }
  
  @Override
  protected void initialWithJSONData(JSONObject jsonData) {
    this.locationState = jsonData.optString("location_state");
    this.locationCity = jsonData.optString("location_city");

    // "true" or "TRUE" give true; "1", "yes", or a missing key (read as "") give false. The next
    // two flags follow the same rule.
    this.fromMall = "True".equalsIgnoreCase(jsonData.optString("from_mall"));
    this.supportCod = "True".equalsIgnoreCase(jsonData.optString("support_cod"));
    this.promiseSecurity = "True".equalsIgnoreCase(jsonData.optString("is_security"));
    // Kept as the raw string, "" when the key is absent.
    this.firstOrderBy = jsonData.optString("first_order_by");
  }
  
  // Getters & Setters
  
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

  public boolean isFromMall() {
    return fromMall;
  }

  public void setFromMall(boolean fromMall) {
    this.fromMall = fromMall;
  }

  public boolean isSupportCod() {
    return supportCod;
  }

  public void setSupportCod(boolean supportCod) {
    this.supportCod = supportCod;
  }

  public boolean isPromiseSecurity() {
    return promiseSecurity;
  }

  public void setPromiseSecurity(boolean promiseSecurity) {
    this.promiseSecurity = promiseSecurity;
  }

  public String getFirstOrderBy() {
    return firstOrderBy;
  }

  public void setFirstOrderBy(String firstOrderBy) {
    this.firstOrderBy = firstOrderBy;
  }

  // Properties
  
  private String locationState;
  private String locationCity;
  
  private boolean fromMall;
  private boolean supportCod;
  private boolean promiseSecurity;
  private String firstOrderBy;
}
