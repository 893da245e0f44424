/*
 * Holds one message attached to an order, copying its text fields from JSON and wrapping the
 * nested "order" object in a ProcessingOrders.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class OrderMessages extends BaseModel {

	private String serviceUserName;
	private String addDate;
	private String message;
	private String userName;
	/**
	 * Kept as the raw string from is_read, empty when the key is missing; it is not turned into a
	 * boolean.
	 */
	private String isRead;
	private ProcessingOrders order;
	
	public OrderMessages(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		serviceUserName=jsonData.optString("service_user_name");
		addDate=jsonData.optString("add_date");
		message=jsonData.optString("message");
		userName=jsonData.optString("user_name");
		isRead=jsonData.optString("is_read");
		// optJSONObject returns null when "order" is missing or not an object, and that null is
		// passed straight to ProcessingOrders.
		order=new ProcessingOrders(jsonData.optJSONObject("order"));
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public ProcessingOrders getOrder() {
		return order;
	}

	public void setOrder(ProcessingOrders order) {
		this.order = order;
	}
	
	
}
