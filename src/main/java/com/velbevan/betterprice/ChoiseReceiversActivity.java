package com.velbevan.betterprice;

import android.app.Activity;

public class ChoiseReceiversActivity extends Activity {

}
