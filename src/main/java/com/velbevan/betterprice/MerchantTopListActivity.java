package com.velbevan.betterprice;

import android.app.Activity;

public class MerchantTopListActivity extends Activity {

	public static boolean threadRun;

	private static String chartsList_id;

	public static String getChartsList_id() {
		return chartsList_id;
	}

}
