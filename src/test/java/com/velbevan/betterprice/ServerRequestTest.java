/*
 * Checks that CheckNewVersionServerRequest reaches the stub and hands its delegate either the
 * parsed answer or an error. The anonymous delegate stores whichever callback fires into answer or
 * error. Each test edits the stub catalog's version entry first, and checkVersion waits for the
 * request so the field is set before it is asserted.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.CheckNewVersionServerRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerRequestTest extends StubServerTest {

	/**
	 * Both are null until a callback fires; JUnit makes a new instance for each test, so neither
	 * carries over.
	 */
	JSONObject answer, error;

	BetterPriceServerRequestDelegate delegate = new BetterPriceServerRequestDelegate() {
		public void willBeginRequest() {
		}

		public void didSuccessFinishRequest(JSONObject responseData) {
			answer = responseData;
		}

		public void didFailRequest(JSONObject errorData) {
			error = errorData;
		}

		public void didEndRequest() {
		}
	};

	void checkVersion() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new CheckNewVersionServerRequest(delegate, activity, new Handler()).doRequest();
		waitForRequests();
	}

	@Test
	public void requestReachesTheStubAndHandsOnTheParsedAnswer() throws Exception {
		stub.catalog.getJSONObject("version").put("current_version_code", 7);
		checkVersion();
		assertEquals(7, answer.getInt("current_version_code"));
		assertNull(error);
	}

	@Test
	public void serverErrorMessageReachesTheDelegateAsItsDescription() throws Exception {
		// An errormsg in the answer turns it into a failure whose errorMessage carries that text.
		stub.catalog.getJSONObject("version").put("errormsg", "服务器维护中");
		checkVersion();
		assertNull(answer);
		assertEquals("服务器维护中", error.getString("errorMessage"));
	}

}
