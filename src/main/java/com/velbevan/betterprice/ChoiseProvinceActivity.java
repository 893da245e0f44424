package com.velbevan.betterprice;

import android.app.Activity;

public class ChoiseProvinceActivity extends Activity {

}
