package com.velbevan.betterprice;

import android.app.Activity;

public class GroupListActivity extends Activity {

}
