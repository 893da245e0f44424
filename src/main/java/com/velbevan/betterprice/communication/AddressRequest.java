/*
 * Sends a GET with no parameters to a v3 path built from a type segment and an optional id
 * segment. The base class does all sending and delegate reporting.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class AddressRequest extends BetterPriceServerRequest {
    private String type;
    private String id;

    public AddressRequest(BetterPriceServerRequestDelegate aDelegate, Activity aContext, Handler uiTheadHandler, String aType, String aId) {
        super(aDelegate, aContext, uiTheadHandler);
        type = aType;
        id   = aId;
    }

    protected HashMap<String, Object> getRequestParameters() {
         // With an empty map, run adds no query string, so the URL from getServerURL is requested
         // as is.
         return new HashMap<String, Object>();
    }

    @Override
    protected String getServerURL() {
        StringBuffer url = new StringBuffer();
        url.append(COMMON_SERVER_URL_V3);
        url.append(type+"/");
        // id must not be null; a null id throws inside run, where it is caught and reported
        // through didFailRequest. For example, type "a" with id "" gives ".../v3/a/", and with id
        // "5" it gives ".../v3/a/5/".
        if(!id.equals("")){
           url.append(id+"/");
        }
        return url.toString();
    }



}
