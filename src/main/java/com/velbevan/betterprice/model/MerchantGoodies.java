/*
 * Wraps a JSON array of merchant top lists, turning each array element into a MerchantTopList in
 * array order.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantGoodies extends BaseModel {
	private List<MerchantTopList> merchantTopLists;

	public MerchantGoodies(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// Created before the loop so a missing or empty array leaves an empty list rather than
		// null.
		merchantTopLists = new ArrayList<MerchantTopList>();
		JSONArray merchant_top_lists_array = jsonData
				.optJSONArray("merchant_top_lists");
		for (int i = 0; merchant_top_lists_array != null
				&& i < merchant_top_lists_array.length(); i++) {
			// A non-object element comes back as null and is still passed to MerchantTopList.
			JSONObject merchant_top_lists_JSONObject = merchant_top_lists_array
					.optJSONObject(i);
			MerchantTopList chartsListItem = new MerchantTopList(
					merchant_top_lists_JSONObject);
			merchantTopLists.add(chartsListItem);
		}

	}

	public List<MerchantTopList> getMerchantTopLists() {
		return merchantTopLists;
	}

	public void setMerchantTopLists(List<MerchantTopList> merchantTopLists) {
		this.merchantTopLists = merchantTopLists;
	}

}
