/*
 * Sends Weibo account tokens to a v3 "weibo_add" path for the given Weibo type. The URL is not the
 * base URL and the method is not overridden, so the base class sends it as a GET with user_token,
 * user_secret and user_id in the query string. Cookies from the reply are kept in the global store
 * for later requests.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class BindWeiboRequest extends BetterPriceServerRequest {
    private String weiboType;
    private String userToken;
    private String userSecret;
    private String userId;
    private String weiboId;

    public BindWeiboRequest(BetterPriceServerRequestDelegate aDelegate, Activity aContext, Handler uiTheadHandler, String aWeiboType, String aUserToken, String aUserSecret, String aWeiboId) {
        super(aDelegate, aContext, uiTheadHandler);
        weiboType = aWeiboType;
        userSecret = aUserSecret;
        userToken = aUserToken;
        weiboId = aWeiboId;
    }

    protected HashMap<String, Object> getRequestParameters() {
        HashMap<String, Object> requestParameters = new HashMap<String, Object>();
        requestParameters.put("user_token", userToken);
        requestParameters.put("user_secret", userSecret);
        // "user_id" carries the Weibo id passed to the constructor.
        requestParameters.put("user_id", weiboId);
        return requestParameters;
    }

    @Override
    protected String getServerURL() {
        StringBuffer url = new StringBuffer();
        url.append(COMMON_SERVER_URL_V3);
        url.append("weibo_add/");
        // For example, Weibo type "x" gives COMMON_SERVER_URL_V3 + "weibo_add/x/".
        url.append(weiboType + "/");
        return url.toString();
    }


    @Override
    protected boolean storeCookies() {
        return true;
    }


}
