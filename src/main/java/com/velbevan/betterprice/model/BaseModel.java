/*
 * Abstract base for JSON-backed models: the JSON constructor hands a non-null object to the
 * subclass parsing hook, and null skips parsing.
 */
package com.velbevan.betterprice.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base model.
 */
public abstract class BaseModel implements Serializable {

	public BaseModel() {
		super();
	}

	public BaseModel(JSONObject jsonData) {
		if (jsonData != null) {
			initialWithJSONData(jsonData);
		}
	}

	protected abstract void initialWithJSONData(JSONObject jsonData);
	
}
