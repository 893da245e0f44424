/*
 * Keeps the province picker's "province" type and flow; only the title differs.
 */
package com.velbevan.betterprice;

/**
 * Lists the cities of the province whose id comes in the "id" extra.
 */
public class ChoiseCityActivity extends ChoiseProvinceActivity {

	@Override
	protected String title() {
		return "选择城市";
	}

}
