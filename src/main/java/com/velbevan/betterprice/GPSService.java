package com.velbevan.betterprice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GPSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
