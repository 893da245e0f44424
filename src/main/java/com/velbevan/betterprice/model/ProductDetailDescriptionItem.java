/*
 * A model with no fields. Its JSON hook ignores the object, so parsing stores nothing here.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class ProductDetailDescriptionItem extends BaseModel {
	
	public ProductDetailDescriptionItem(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
	}

}
