package com.velbevan.betterprice;

import android.app.Activity;

public class MerchantPromotionActivity extends Activity {

}
