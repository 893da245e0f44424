package com.velbevan.betterprice;

import android.app.Activity;

public class ForgetPswActivity extends Activity {

}
