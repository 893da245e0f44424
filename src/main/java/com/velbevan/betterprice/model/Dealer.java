/*
 * Holds a dealer record parsed from a JSON object whose short keys differ from the field names,
 * and builds a file name for the dealer's cached image. Only the description is cleaned during
 * parsing, of carriage returns; every other value is kept as the raw string.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class Dealer extends BaseModel {
	private String dealerCode;
	private String dealerName;
	private String dealerLogo;
	private String dealerType;
	private String customerServicePhone;
	private String address;
	private String editDateTime;
	private String forceUpdate;
	private String dealerDesc;
	
	

	/**
	 * Used as the local image name.
	 */
	public String getLocalImageName(){
		// Code plus edit time, so a changed edit time yields a new name; e.g. code "ab" and edit
		// time "7" give "ab7", and a dealer built from null JSON gives "nullnull".
		return dealerCode+editDateTime;
	}
	
	public Dealer(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// Keys are mapped by hand, so a renamed server key leaves the field as an empty string
		// without any error.
		dealerCode = jsonData.optString("mercode");
		dealerName = jsonData.optString("mername");
		dealerLogo = jsonData.optString("merlogo");
		dealerType = jsonData.optString("mertype");
		customerServicePhone = jsonData.optString("helpdesk");
		address = jsonData.optString("meraddr");
		editDateTime = jsonData.optString("editdate");
		forceUpdate = jsonData.optString("isupdate");
		dealerDesc = jsonData.optString("merdesc");
		// Removes every carriage return, turning "a\r\nb" into "a\nb" so only line feeds remain.
		if(dealerDesc!=null)
			dealerDesc = dealerDesc.replaceAll("\r", "");
		
	}
	
	public String getDealerCode() {
		return dealerCode;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDealerLogo() {
		return dealerLogo;
	}

	public void setDealerLogo(String dealerLogo) {
		this.dealerLogo = dealerLogo;
	}

	public String getDealerType() {
		return dealerType;
	}

	public void setDealerType(String dealerType) {
		this.dealerType = dealerType;
	}

	public String getCustomerServicePhone() {
		return customerServicePhone;
	}

	public void setCustomerServicePhone(String customerServicePhone) {
		this.customerServicePhone = customerServicePhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditDateTime() {
		return editDateTime;
	}

	public void setEditDateTime(String editDateTime) {
		this.editDateTime = editDateTime;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDealerDesc() {
		return dealerDesc;
	}

	public void setDealerDesc(String dealerDesc) {
		this.dealerDesc = dealerDesc;
	}

}
