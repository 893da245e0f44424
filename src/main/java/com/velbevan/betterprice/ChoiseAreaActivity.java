/*
 * The third address picker, reusing the province picker's flow with only its request type and
 * title changed.
 */
package com.velbevan.betterprice;

/**
 * Lists the districts of the city whose id comes in the "id" extra; a pick ends the chain.
 */
public class ChoiseAreaActivity extends ChoiseProvinceActivity {

	@Override
	protected String addressType() {
		return "city";
	}

	@Override
	protected String title() {
		return "选择地区";
	}

}
