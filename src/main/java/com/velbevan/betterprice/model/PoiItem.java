/*
 * Holds a point of interest read from JSON: its distance in metres, numeric id and name.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class PoiItem extends BaseModel{

	private float distanceInM;
	private long id;
	private String name;

	public PoiItem(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		 // optDouble returns NaN for a missing or non-numeric distance, and the float cast keeps
		 // it NaN; a missing id becomes 0.
		 this.distanceInM = (float)jsonData.optDouble("distance_in_m");
		 this.id = jsonData.optLong("id");
		 this.name = jsonData.optString("name");
	}

	public float getDistanceInM() {
		return distanceInM;
	}

	public void setDistanceInM(float distanceInM) {
		this.distanceInM = distanceInM;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
