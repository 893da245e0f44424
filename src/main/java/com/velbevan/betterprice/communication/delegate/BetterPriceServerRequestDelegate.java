/*
 * Declares four callbacks around a server request, two of which carry a JSONObject payload.
 */
package com.velbevan.betterprice.communication.delegate;

import org.json.JSONObject;

public interface BetterPriceServerRequestDelegate {

	void willBeginRequest();

	void didSuccessFinishRequest(JSONObject responseData);

	void didFailRequest(JSONObject errorData);

	void didEndRequest();

}
