package com.velbevan.betterprice;

import android.app.Activity;

public class ProductListOfGroupActivity extends Activity {

}
