package com.velbevan.betterprice;

import android.app.Activity;

public class CaptureActivity extends Activity {

}
