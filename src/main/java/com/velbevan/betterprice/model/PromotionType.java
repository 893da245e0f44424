/*
 * Holds one promotion type parsed from JSON. Its id, name and result count are copied as strings,
 * a missing key gives an empty string, and setters can replace the values afterwards.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class PromotionType extends BaseModel {
	
	private String typeResultCount;
	private String typeName;
	private String typeId;

	public PromotionType(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// The count stays text; callers that need a number parse it themselves.
		this.typeResultCount = jsonData.optString("type_result_count");
		this.typeName = jsonData.optString("type_name");
		this.typeId = jsonData.optString("type_id");
	}

	public String getTypeResultCount() {
		return typeResultCount;
	}

	public void setTypeResultCount(String typeResultCount) {
		this.typeResultCount = typeResultCount;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	
	
}
