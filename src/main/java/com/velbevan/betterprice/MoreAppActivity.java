package com.velbevan.betterprice;

import android.app.Activity;

public class MoreAppActivity extends Activity {

}
