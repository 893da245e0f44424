/*
 * Asks the server for the current app version, using a fixed URL, no parameters and a null request
 * type, and leaves everything else to BetterPriceServerRequest.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class CheckNewVersionServerRequest extends BetterPriceServerRequest {

	public CheckNewVersionServerRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler) {
		super(serverRequestDelegate, activity, uiTheadHandler);
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		return new HashMap<String, Object>();
	}

	@Override
	protected String getServerURL() {
		return "http://shop-server.example/phone/android/current_version?s=";
	}

    /**
     * Gives no request type code, unlike the subclasses that return a fixed code string.
     */
    protected String getRequestType(){
        return null;
    }
}
