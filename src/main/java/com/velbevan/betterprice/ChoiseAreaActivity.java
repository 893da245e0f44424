package com.velbevan.betterprice;

import android.app.Activity;

public class ChoiseAreaActivity extends Activity {

}
