/*
 * Runs a background thread that checks about once a second whether this app's package owns the top
 * running task and the keyguard is not showing. When both hold, it starts GPSService; when either
 * fails, it stops it. Once GPSUtil's last-modified time is within two seconds of the current time,
 * isCloseThis is set. The next foreground check then stops GPSService and this service, and ends
 * the loop. onDestroy shares the startGps and runThread flags with the thread to stop the loop
 * from outside.
 */
package com.velbevan.betterprice;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.velbevan.betterprice.util.GPSUtil;
import com.velbevan.betterprice.util.LogUtils;

import java.util.Date;

public class ApplicationStatusService extends Service {

	/**
	 * Records whether this service has started GPSService, so the service is started or stopped
	 * only once per change of foreground state.
	 */
	private volatile boolean startGps = false;
	private volatile boolean runThread = true;
	private static final long WAIT_TIME = 1000;
	private Intent gpsServiceIntent;

	/**
	 * Set by the polling thread once a recent GPS update is seen; after that GPSService is never
	 * started again.
	 */
	boolean isCloseThis = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		

		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				while (runThread) {

					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					// Reads the top activity of the single most recent task to decide whether this
					// app is in front.
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

					PackageInfo packageInfo = null;
					try {
						packageInfo = getPackageManager().getPackageInfo(getPackageName(),
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

					KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					
					
					LogUtils.d("info", "pkg:" + cn.getPackageName()+"   "+packageInfo.packageName+"true?"+(cn.getPackageName().equals(packageInfo.packageName)));
					LogUtils.d("info", "cls:"+ cn.getClassName() );
					LogUtils.d("info", "km.inKeyguardRestrictedInputMode():" + km.inKeyguardRestrictedInputMode());
					// Counts as foreground only when the top task belongs to this package and the
					// keyguard is not restricting input.
					if (cn.getPackageName().equals(packageInfo.packageName) && !km.inKeyguardRestrictedInputMode() ) {
						if (!startGps && !isCloseThis) {

							gpsServiceIntent = new Intent(ApplicationStatusService.this, GPSService.class);
							startService(gpsServiceIntent);
							startGps = true;

						}
						
						// Stopping for good happens only on a foreground pass after isCloseThis
						// was set. The GPS service and this service are stopped and the loop ends.
						if (isCloseThis) {
							LogUtils.d("DATA", "关掉当前 service");
							boolean isCloseResult = stopService(gpsServiceIntent);
				            LogUtils.d("info","停止gps ："+isCloseResult);

							runThread = false;
							stopSelf();
						}
						
					} else {
						// Leaving the foreground, or locking the screen, stops GPSService so that
						// it runs only while the app is visible.
						if (startGps) {
							stopService(gpsServiceIntent);
							startGps = false;
						}
					}

				

					try {
						Thread.currentThread();
						Thread.sleep(WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Elapsed milliseconds since the last GPS update. For example, now minus a
					// stored time of 1500 ms earlier gives 1500, which is under 2000, so
					// isCloseThis is set.
					long time = new Date().getTime() - GPSUtil.getLastModifyTime(ApplicationStatusService.this);
					LogUtils.d("info", "time:"+time);

					if ( time<2 *1000 && !isCloseThis ) {
						isCloseThis = true;
						LogUtils.d("info", "获取到gps  2  關閉 gps");
					}
				}
				
				LogUtils.d("info", "停止服务");
			}
		}).start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (startGps) {
			stopService(gpsServiceIntent);
			startGps = false;
		}
		// The loop sees this flag only after its current pass and one-second sleep, so it may run
		// one more pass.
		runThread = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}
}
