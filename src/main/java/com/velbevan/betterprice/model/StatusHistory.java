/*
 * Holds one entry of an order's status history, as ProcessingOrders builds from each element of
 * status_history. Five keys are copied as raw strings with optString, so a missing key becomes an
 * empty string.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class StatusHistory extends BaseModel {
	
	private String serviceUserName;
	private String statusCode;
	private String createdDatetime;
	private String userName;
	private String statusName;

	public StatusHistory(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// service_user_name and user_name are read into separate fields, and nothing here merges
		// them or picks between them.
		this.serviceUserName = jsonData.optString("service_user_name");
		this.statusCode = jsonData.optString("status_code");
		// The timestamp is kept as the server's text and is not parsed into a date type here.
		this.createdDatetime = jsonData.optString("created_datetime");
		this.userName = jsonData.optString("user_name");
		this.statusName = jsonData.optString("status_name");
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getCreatedDatetime() {
		return createdDatetime;
	}

	public void setCreatedDatetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
