package com.velbevan.betterprice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.velbevan.betterprice.db.DBHelper;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.util.PersistentCookieStore;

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
		PersistentCookieStore.createGlobalPersistentCookieStore(application);
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("betterprice.server");
	}

	/**
	 * Waits until the stub has answered and the requests have posted back: runs the main looper
	 * until no new request has reached the stub for a while.
	 */
	protected void waitForRequests() throws InterruptedException {
		int seen = -1;
		for (int quiet = 0, i = 0; quiet < 4 && i < 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = stub.received.size() == seen ? quiet + 1 : 0;
			seen = stub.received.size();
		}
	}

}
