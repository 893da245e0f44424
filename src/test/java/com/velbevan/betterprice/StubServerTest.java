/*
 * Base for the app's Robolectric tests against a local stub: each test gets a new stub, granted
 * permissions, an initialised database and data manager with no local user, and a persistent
 * cookie store. After each test it waits for app threads to go quiet, stops the stub and clears
 * the betterprice.server property. Helpers type into and read views, follow recorded intents, find
 * dialogs and list rows, and log in through the real login screen. Every helper that starts
 * network work waits before returning, so callers can assert at once.
 */
package com.velbevan.betterprice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.db.DBHelper;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.util.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Starts the stub server, points the app at it and sets up what HomeActivity sets up first. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	/**
	 * Replaced before every test; requests reads its received list under the stub's own lock.
	 */
	protected StubServer stub;

	@Before
	public void startStub() throws Exception {
		stub = StubServer.start();
		Application application = RuntimeEnvironment.getApplication();
		// Granted up front so no screen built in a test finds these permissions denied.
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		// Database and data manager must exist before any screen is built; deleting the local user
		// makes each test start logged out unless it calls login.
		DBHelper.init(application);
		DataManager.init(application);
		DataManager.deleteLocalUser();
		PersistentCookieStore.createGlobalPersistentCookieStore(application);
	}

	/** Lets the test's requests end first: ImageStore counts a download until its end is posted. */
	@After
	public void stopStub() throws Exception {
		waitForRequests();
		stub.stop();
		// Cleared so the next test never sees this stub's address.
		System.clearProperty("betterprice.server");
	}

	/**
	 * Waits until the app's requests have been answered and have posted back: runs the main looper
	 * until no thread of the app is working (a thread of the app that sleeps, such as a poll, is
	 * not).
	 */
	protected void waitForRequests() throws InterruptedException {
		// Sleeps 100 ms per round for at most 300 rounds, about 30 seconds, and stops after two
		// quiet rounds in a row; if the last busy round is round 5, rounds 6 and 7 are quiet and
		// the loop ends. On timeout it returns without failing.
		for (int i = 0, quiet = 0; quiet < 2 && i < 300; i++) {
			Thread.sleep(100);
			// Idling runs what worker threads posted back, which may start further requests, so
			// quiet is judged only after the idle.
			shadowOf(Looper.getMainLooper()).idle();
			quiet = appThreadWorking() ? 0 : quiet + 1;
		}
	}

	private static boolean appThreadWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			// Skips the test thread, threads with no stack and threads whose top frame is sleep,
			// so idle pollers do not hold the wait open.
			if (thread.getKey() == Thread.currentThread() || stack.length == 0 || stack[0].getMethodName().equals("sleep")) {
				continue;
			}
			for (StackTraceElement frame : stack) {
				// A thread counts as the app's when any frame is in the app's packages or the
				// network SDK packages listed here; other library threads never count.
				if (frame.getClassName().matches("(com\\.velbevan|com\\.lanterel|weibo4android|com\\.tencent|com\\.renren)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	/** How many requests the stub received whose path starts so. */
	protected int requests(String path) {
		int count = 0;
		// Iterates under the stub's lock so the count is not taken while the list is being changed
		// under that lock.
		synchronized (stub) {
			for (StubServer.Request request : stub.received) {
				count += request.path.startsWith(path) ? 1 : 0;
			}
		}
		return count;
	}

	/** Logs in as the seeded user through the login screen. */
	protected UserLoginActivity login() throws Exception {
		return login("shopper@example.com", "secret1");
	}

	/** Types the email and password into the login screen and confirms, as a user does. */
	protected UserLoginActivity login(String email, String password) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.userEmailText, email);
		type(login, R.id.userPasswordText, password);
		// The confirm click sends the login; the wait lets its answer arrive before the caller
		// checks anything.
		login.findViewById(R.id.loginConfirmButton).performClick();
		waitForRequests();
		return login;
	}

	/** Starts a screen with the intent its caller made, and waits for its requests. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitForRequests();
		return activity;
	}

	/** The class of the screen an intent starts. */
	protected static Class<?> classOf(Intent intent) {
		try {
			// An intent without a component, or a null intent, throws NullPointerException here; a
			// class that cannot be loaded fails the test as an AssertionError.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown AlertDialog with this message, or null. */
	protected static AlertDialog dialog(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Messages are compared through String.valueOf, so a CharSequence message matches its
			// text and a missing one reads as "null".
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling makes the button's listener, and anything it posts, run before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the view with this id in each row of the list that has one. */
	protected static List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew with no recycled view, so rows are read even if the list
			// never laid them out; rows without the view, such as hint rows, are skipped.
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && row.findViewById(id) != null) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** Clicks a row of the list and returns the screen that this starts. */
	protected static Intent clickRow(Activity activity, ListView list, int row) {
		// Passes the row index as both position and id, with a freshly built row view; returns
		// null if the click started nothing.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

}
