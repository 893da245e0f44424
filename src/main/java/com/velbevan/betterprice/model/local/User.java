/*
 * Holds one user's account, contact, address and membership data, and moves it between three
 * forms: a server JSON object, a database row written as ContentValues, and a row read back from a
 * Cursor. The JSON path (initialWithJSONData) fills the server-side fields and the receivers list,
 * while the local-only fields _localId, isRegister and bundleInfo come only from the Cursor or
 * from setters. popToContentValues and fillWithCursor use the same column names, so a value
 * written by one is read back by the other. Receivers are never written to or read from the
 * database. markAsRegister and alreadyBeenARegister share the isRegister value, where 1 means
 * registered.
 */
package com.velbevan.betterprice.model.local;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class User extends LocalModel {
  public User() {
    
  }
  
  public User(JSONObject jsonData) {
    super(jsonData);
  }
  
  @Override
  protected void initialWithJSONData(JSONObject jsonData) {
    // optString returns "" for a missing key, so absent fields become empty strings rather than
    // null.
    userId = jsonData.optString("userid");
    email = jsonData.optString("email");
    password = jsonData.optString("password");
    userName = jsonData.optString("username");
    province = jsonData.optString("province");
    city = jsonData.optString("city");
    shippingAddress = jsonData.optString("address");
    
    postcode = jsonData.optString("zip");
    cellPhoneNumber = jsonData.optString("phone");
    // optBoolean yields false when "is_member" is absent.
    isMember = jsonData.optBoolean("is_member");
    
    // The list is reset before the early return, so a JSON without "addrlist" gives an empty list,
    // never null, and any earlier receivers are dropped.
    receivers = new ArrayList<Receiver>();
    if (!jsonData.has("addrlist")) return;
    JSONObject receviersData = jsonData.optJSONObject("addrlist");
    // "addrlist" is an object, not an array; its key names are thrown away and only each value is
    // turned into a Receiver.
    Iterator<String> keyIter = receviersData.keys();
    while (keyIter.hasNext()) {
    
  	  JSONObject receiverData = receviersData.optJSONObject(keyIter.next());
  	  Receiver receiver = new Receiver(receiverData);
  	  receivers.add(receiver);
  
    }
  }

  @Override
  protected ContentValues popToContentValues() {
    ContentValues contentValues = new ContentValues();
    // Column names differ from the JSON keys (userId goes to "server_id", userName to "name"), and
    // the same names must be used in fillWithCursor.
    contentValues.put("_id", _localId);
    contentValues.put("is_register", isRegister);
    contentValues.put("bundle_info", bundleInfo);
    contentValues.put("server_id", userId);
    contentValues.put("email", email);
    contentValues.put("password", password);
    contentValues.put("name", userName);
    
    contentValues.put("province", province);
    contentValues.put("city", city);
    contentValues.put("shipping_address", shippingAddress);
    
    contentValues.put("postcode", postcode);
    contentValues.put("cell_phone", cellPhoneNumber);
    // Stored as 1 or 0 so that fillWithCursor can test the text "1".
    contentValues.put("is_member", isMember ? 1 : 0);
    return contentValues;
  }

  @Override
  protected void fillWithCursor(Cursor c) {
    // _id and is_register are read as text and parsed into Integer, so these columns are expected
    // to hold numeric values.
    _localId = new Integer(c.getString(c.getColumnIndex("_id")));
    isRegister = new Integer(c.getString(c.getColumnIndex("is_register")));
    bundleInfo = c.getString(c.getColumnIndex("bundle_info"));
    userId = c.getString(c.getColumnIndex("server_id"));
    email = c.getString(c.getColumnIndex("email"));
    password = c.getString(c.getColumnIndex("password"));
    
    userName = c.getString(c.getColumnIndex("name"));
    
    province = c.getString(c.getColumnIndex("province"));
    city = c.getString(c.getColumnIndex("city"));
    shippingAddress = c.getString(c.getColumnIndex("shipping_address"));
    
    postcode = c.getString(c.getColumnIndex("postcode"));
    cellPhoneNumber = c.getString(c.getColumnIndex("cell_phone"));
    
    // older tables may lack the is_member column
    if (c.getColumnIndex("is_member") != -1) {
      isMember = c.getString(c.getColumnIndex("is_member")).equals("1") ? true : false;
    }
    
    // The cursor is closed here after reading only its current row, so the caller must not use it
    // again.
    c.close();
  }

  public boolean isMember() {
    return isMember;
  }

  public void setMember(boolean isMember) {
    this.isMember = isMember;
  }

  protected void markAsRegister() {
    // Sets isRegister to 1, the only value alreadyBeenARegister accepts.
    this.setIsRegister(new Integer(1));
  }
  
  public boolean alreadyBeenARegister() {
    // null, 0 or any value other than 1 all count as not registered; for example isRegister 0
    // gives false and 1 gives true.
    return (this.getIsRegister() != null && 1 == this.getIsRegister().intValue());
  }

  // Getters & Setters
  
  public Integer get_localId() {
    return _localId;
  }

  public void set_localId(Integer localId) {
    this._localId = localId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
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

  public String getShippingAddress() {
    return shippingAddress;
  }

  public void setShippingAddress(String shippingAddress) {
    this.shippingAddress = shippingAddress;
  }

  public String getPostcode() {
    return postcode;
  }

  public void setPostcode(String postcode) {
    this.postcode = postcode;
  }

  public String getCellPhoneNumber() {
    return cellPhoneNumber;
  }

  public void setCellPhoneNumber(String cellPhoneNumber) {
    this.cellPhoneNumber = cellPhoneNumber;
  }

  public Integer getIsRegister() {
    return isRegister;
  }

  public void setIsRegister(Integer isRegister) {
    this.isRegister = isRegister;
  }

  public List<Receiver> getReceivers() {
    return receivers;
  }

  public void setReceivers(List<Receiver> receivers) {
    this.receivers = receivers;
  }

  public String getBundleInfo() {
    return bundleInfo;
  }

  public void setBundleInfo(String bundleInfo) {
    this.bundleInfo = bundleInfo;
  }

  // Properties

  private Integer _localId;
  /**
   * Filled only from the "bundle_info" column or the setter; the JSON path leaves it untouched.
   */
  private String bundleInfo;
  private Integer isRegister;
  
  /**
   * Read from the "userid" JSON key and stored in the "server_id" column, separate from _localId,
   * which is the row's "_id".
   */
  private String userId;
  
  private String email;
  private String password;
  
  private String userName;
  
  private String province;
  private String city;
  private String shippingAddress;

  private String postcode;
  private String cellPhoneNumber;
  
  /**
   * Filled only by initialWithJSONData and setReceivers; it stays null for a User built from a
   * Cursor.
   */
  private List<Receiver> receivers;
  
  private boolean isMember;
}
