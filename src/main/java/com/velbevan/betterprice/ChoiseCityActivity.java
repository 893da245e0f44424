package com.velbevan.betterprice;

import android.app.Activity;

public class ChoiseCityActivity extends Activity {

}
