package com.velbevan.betterprice;

import android.app.Activity;

public class ChangeLocationActivity extends Activity {

}
