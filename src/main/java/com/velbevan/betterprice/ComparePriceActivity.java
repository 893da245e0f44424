package com.velbevan.betterprice;

import android.app.Activity;

public class ComparePriceActivity extends Activity {

}
