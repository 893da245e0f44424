package com.velbevan.betterprice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.velbevan.betterprice.db.DBHelper;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.util.PersistentCookieStore;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Starts the stub server, points the app at it and sets up what HomeActivity sets up first. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	protected StubServer stub;

	@Before
	public void startStub() throws Exception {
		stub = StubServer.start();
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		DBHelper.init(application);
		DataManager.init(application);
		DataManager.deleteLocalUser();
		PersistentCookieStore.createGlobalPersistentCookieStore(application);
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("betterprice.server");
	}

	/**
	 * Waits until the app's requests have been answered and have posted back: runs the main looper
	 * until no thread of the app is working (a thread of the app that sleeps, such as a poll, is
	 * not).
	 */
	protected void waitForRequests() throws InterruptedException {
		for (int i = 0, quiet = 0; quiet < 2 && i < 300; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = appThreadWorking() ? 0 : quiet + 1;
		}
	}

	private static boolean appThreadWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			if (thread.getKey() == Thread.currentThread() || stack.length == 0 || stack[0].getMethodName().equals("sleep")) {
				continue;
			}
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().matches("(com\\.velbevan|com\\.lanterel|weibo4android|com\\.tencent|com\\.renren)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

}
