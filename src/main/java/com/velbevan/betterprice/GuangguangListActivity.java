package com.velbevan.betterprice;

import android.app.Activity;

public class GuangguangListActivity extends Activity {

}
