/*
 * Runs every server call in the app and reports its outcome to a delegate on the UI thread.
 * doRequest builds the subclass's parameters, adds reqtype, notifies the delegate, then runs this
 * object on a new thread. run chooses the URL and the parameter encoding, may serve a GET from the
 * local cache, and otherwise sends the request with a fresh Apache HttpClient seeded from the
 * global cookie store. It then parses the JSON reply and checks it for server error fields.
 * Results go back through the handler to didSuccessFinishRequest, didFailRequest or
 * didReceiveAuthenticationChallenge, and didEndRequest always follows. Subclasses shape the call
 * through the protected hooks, and only getRequestParameters is required.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velbevan.betterprice.HomeActivity;
import com.velbevan.betterprice.UserLoginActivity;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.AuthenticationChallengeException;
import com.velbevan.betterprice.exception.BaseException;
import com.velbevan.betterprice.exception.InvalidJSONDataException;
import com.velbevan.betterprice.exception.ServerProcessException;
import com.velbevan.betterprice.exception.ServerRequestException;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.util.ApplicationUtil;
import com.velbevan.betterprice.util.GPSUtil;
import com.velbevan.betterprice.util.LocalCache;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.util.PersistentCookieStore;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BetterPriceServerRequest implements ServerRequest, Runnable {
    /**
     * Besides being the default URL, an exact match with this value selects the JSON-in-URL
     * encoding in run and the POST default in getRequestMethod.
     */
    protected static final String COMMON_SERVER_URL = "http://www.bp-server.example/";
    protected static final String COMMON_SERVER_URL_V3 = "http://www.bp-server.example/mobile/v3/";
    protected static final String CHECK_NEW_VERSION_URL = "http://bp-server.example/phone/android/current_version?s=";

    private BetterPriceServerRequestDelegate delegate;
    private Activity context;
    /**
     * Must belong to the UI thread, since every posted callback shows dialogs, finishes or starts
     * activities, or calls the delegate.
     */
    private Handler handler;
    /**
     * Built on the calling thread in doRequest, then read and cut down by run on the worker
     * thread.
     */
    private HashMap<String, Object> _requestParameters;
    /**
     * -1 means no "page" parameter is added.
     */
    private int _pageNo = -1;

    public BetterPriceServerRequest(BetterPriceServerRequestDelegate aDelegate, Activity aContext, Handler uiTheadHandler) {
        super();
        this.delegate = aDelegate;
        this.context = aContext;
        handler = uiTheadHandler;
    }

    /**
     * Must run on the UI thread, since it may build a dialog and calls willBeginRequest directly.
     */
    public void doRequest() {
        // Offer a restart when memory use is high; the request still proceeds

        if (Runtime.getRuntime().totalMemory() > 13 * 1000 * 1000) {

            // totalMemory is the heap the runtime currently holds, compared against 13,000,000
            // bytes, not the part actually in use.
            AlertDialog error = new AlertDialog.Builder(context).create();
            error.setTitle("错误");
            error.setMessage("系统内存不足，请重新打开应用程序");
            error.setButton("重启程序", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityManager activityMgr = (ActivityManager) BetterPriceServerRequest.this.context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    activityMgr.restartPackage(BetterPriceServerRequest.this.context.getPackageName());
                    System.gc();

                }
            });
            error.show();
        }
        // Parameters are built before willBeginRequest. If getRequestParameters throws, the
        // exception reaches the caller and no delegate callback fires, not even didEndRequest.
        _requestParameters = getRequestParameters();
        addCommonRequestParameters(_requestParameters);
        willBeginRequest();
        Thread t = new Thread(this);
        t.start();
    }

    protected BetterPriceServerRequestDelegate getDelegate() {
        return delegate;
    }

    /**
     * reqtype is added only when a subclass returns a non-null type; AddFavoriteRequest, for
     * example, adds reqtype=9.
     */
    private void addCommonRequestParameters(HashMap<String, Object> requestParameters) {
        if (getRequestType() != null) {
            requestParameters.put("reqtype", getRequestType());
        }
    }

    /**
     * Builds fresh client headers on each call: location, platform, model, app version, device id
     * and district.
     */
    protected HashMap<String, Object> getHeaderParameters() throws IOException {
        HashMap<String, Object> headerParameters = new HashMap<String, Object>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headerParameters.put("_BP_CLIENT_LATITUDE", GPSUtil.getLatitude(context));
        headerParameters.put("_BP_CLIENT_LONGITUDE", GPSUtil.getLongitude(context));
        headerParameters.put("_BP_CLIENT_PLATFORM", "android");
        headerParameters.put("_BP_CLIENT_MACHINE", android.os.Build.MODEL);
        headerParameters.put("_BP_CLIENT_VERSION", info.versionName);
        headerParameters.put("_BP_CLIENT_UUID", tm.getDeviceId());
        headerParameters.put("_BP_CLIENT_DISTRICT", "CN");

        String bundleInfo = DataManager.getVersionMerchant();
        String mediumInfo = "";
        // The medium header is sent only when the merchant string contains "_bp_medium". The last
        // matching pair wins. If no pair has a value, the header is still sent, as an empty
        // string.
        if (bundleInfo.contains("_bp_medium")) {
            List<String[]> bundleParameters = StringUtil.parseBundleParameters(bundleInfo);
            for (int i = 0; bundleParameters != null && i < bundleParameters.size(); i++) {
                String[] bundleParameter = bundleParameters.get(i);
                if (bundleParameter.length > 1 && bundleParameter[0].equals("_bp_medium")) {
                    mediumInfo = bundleParameter[1];
                }
            }
            LogUtils.i("foreach", "mediumInfo:" + mediumInfo);
            headerParameters.put("_BP_FROM_MEDIUM", mediumInfo);
        }
        return headerParameters;
    }

    protected void addCurrentUserInfoParameters(HashMap<String, Object> parameters) {
        User currentUser = DataManager.currentUser();
        parameters.put("userid", currentUser.getUserId());
        parameters.put("city", currentUser.getCity());
        parameters.put("province", currentUser.getProvince());
    }

    /**
     * This call includes the info parameters, so subclasses need not call both methods.
     */
    protected void addCurrentUserAuthenticationParameters(HashMap<String, Object> parameters) {
        User currentUser = DataManager.currentUser();
        addCurrentUserInfoParameters(parameters);
        parameters.put("email", currentUser.getEmail());
        parameters.put("password", currentUser.getPassword());
    }

    /**
     * Subclasses must call this from getRequestParameters themselves. setPageNo must come before
     * doRequest; for example, setPageNo(2) puts page="2".
     */
    protected void addPaginationParameters(HashMap<String, Object> parameters) {
        if (_pageNo != -1) {
            parameters.put("page", String.valueOf(_pageNo));
        }
    }

    protected String getRequestType() {
        return null;
    }

    /**
     * Subclasses return false to keep the current activity open after the no-network dialog is
     * dismissed.
     */
    protected boolean isBackLastActivityWhenNetworkUnAvailable() {
        return true;
    }

    public void setPageNo(int pageNo) {
        this._pageNo = pageNo;
    }

    @Override
    public void run() {
        try {
            // A BaseException thrown here skips the network call. Its description becomes
            // errorMessage in didFailRequest.
            checkBeforeRequest();

            System.gc();

            String targetURL = getServerURL();

            if (COMMON_SERVER_URL.equalsIgnoreCase(targetURL)) {
                // The credentials go in the POST body, the other parameters as JSON in the URL
                JSONObject jsonData = new JSONObject(_requestParameters);
                // The JSONObject is built first, so removing the credentials from it leaves the
                // map untouched. Then the map itself keeps only email and password. For example,
                // {userid, reqtype, email, password} sends the URL-encoded JSON of userid and
                // reqtype right after the base URL, and a form body of email and password. The map
                // is changed in place, so running the same object again would send only the
                // credentials.
                jsonData.remove("email");
                jsonData.remove("password");
                _requestParameters.keySet().retainAll(Arrays.asList("email", "password"));
                targetURL += URLEncoder.encode(jsonData.toString(), "utf-8");
            } else if ("GET".equals(getRequestMethod()) && _requestParameters != null && _requestParameters.size() > 0) {
                StringBuffer parameters = new StringBuffer();
                for (String key : _requestParameters.keySet()) {
                    String value = (String) _requestParameters.get(key);
                    if (parameters.length() > 0) {
                        parameters.append("&");
                    }
                    if (value != null) {
                        parameters.append(key + "=");
                        parameters.append(URLEncoder.encode(value, "utf-8"));
                    }

                }
                targetURL += "?" + parameters.toString();
            }
            // Only the base URL is logged
            LogUtils.i("foreach", ".." + DataManager.getVersionMerchant() + getServerURL());
            HttpResponse httpResponse;
            byte[] responseData = null;
            boolean responseFromCache = true;
            // The cache key is the full URL including the query string, and only GET requests of
            // subclasses that allow caching use it. The flag is set to false below when the
            // network is used instead.
            if (isAllowedCache() && "GET".equals(getRequestMethod())) {
                responseData = LocalCache.localCache.getContentFromCache(targetURL, expirationAge());
            }
            if (responseData == null) {
                responseFromCache = false;

                if (ApplicationUtil.isNetworkAvailable(context)) {
                    PersistentCookieStore cookieStore = PersistentCookieStore.getGlobalPersistentCookieStore();
                    // A new client is used per request and seeded with the shared cookies, so
                    // cookies set by earlier requests are sent along.
                    DefaultHttpClient client = new DefaultHttpClient();
                    for (Cookie c : cookieStore.getCookies()) {
                        client.getCookieStore().addCookie(c);
                    }

                    if ("POST".equals(getRequestMethod())) {
                        HttpPost post = new HttpPost(ServerSetting.url(targetURL));
                        for (String key : getHeaderParameters().keySet()) {
                            String value = (String) getHeaderParameters().get(key);
                            post.addHeader(key, value);
                        }
                        // Turning off expect-continue makes the body go out at once instead of
                        // waiting for a 100 Continue reply.
                        post.getParams().setParameter("http.protocol.expect-continue", false);
                        if (!isUpload()) {
                            // Form body: null values are dropped, and non-null values must be
                            // Strings or the cast throws.
                            if (_requestParameters != null && _requestParameters.size() > 0) {
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                for (String key : _requestParameters.keySet()) {
                                    String value = (String) _requestParameters.get(key);
                                    if (value != null) {
                                        params.add(new BasicNameValuePair(key, value));
                                    }
                                }
                                post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                            }
                        } else {
                            // Multipart body for uploads: only String and File values become
                            // parts, and values of any other type are left out.
                            MultipartEntity reqEntity = new MultipartEntity();
                            if (_requestParameters != null && _requestParameters.size() > 0) {
                                for (String key : _requestParameters.keySet()) {
                                    if (_requestParameters.get(key) instanceof String) {
                                        String value = (String) _requestParameters.get(key);
                                        reqEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                                    }
                                    if (_requestParameters.get(key) instanceof File) {
                                        File imageFile = (File) _requestParameters.get(key);
                                        FileBody bin = new FileBody(imageFile);
                                        reqEntity.addPart(key, bin);
                                    }

                                }
                            }
                            post.setEntity(reqEntity);
                        }
                        httpResponse = client.execute(post);
                    } else {
                        HttpGet get = new HttpGet(ServerSetting.url(targetURL));
                        for (String key : getHeaderParameters().keySet()) {
                            String value = (String) getHeaderParameters().get(key);
                            get.addHeader(key, value);
                        }
                        httpResponse = client.execute(get);
                    }
                    // A 401 becomes an AuthenticationChallengeException. errorHandle routes it to
                    // didReceiveAuthenticationChallenge instead of didFailRequest.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                        client.getConnectionManager().shutdown();
                        throw new AuthenticationChallengeException("Receiver authentication challenge!", null);
                    }
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity == null) {
                        client.getConnectionManager().shutdown();
                        throw new ServerRequestException("请求失败! ", null);
                    }
                    // The body is read fully before the connection manager is shut down, since the
                    // shutdown releases the connection the stream reads from.
                    responseData = IOUtil.dataFromInputStream(httpEntity.getContent());
                    client.getConnectionManager().shutdown();

                    // Cookies received in this response reach the global store only when the
                    // subclass opts in.
                    if (storeCookies()) {
                        List<Cookie> cookies = client.getCookieStore().getCookies();
                        if (cookies != null && !cookies.isEmpty()) {
                            for (Cookie c : cookies) {
                                cookieStore.addCookie(c);
                            }
                        }
                    }

                } else {
                    // With no cache hit and no network, only the dialog is shown. The return skips
                    // parsing and didFailRequest, but the finally block still posts didEndRequest.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            alertDialog.setTitle("通讯失败");
                            alertDialog.setMessage("没有可用的网络链接! ");
                            alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!(context instanceof HomeActivity) && isBackLastActivityWhenNetworkUnAvailable()) {
                                        context.finish();
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                    });
                    return;
                }
            }

            // A body that is not a JSON object throws JSONException. The outer catch reports it
            // with the generic message plus originalErrorMessage.
            String responseJSONData = new String(responseData, "utf-8");

            LogUtils.i("BetterPrice", responseJSONData);
            final JSONObject responseJSON = new JSONObject(responseJSONData);
            try {
                // The reply is cached only after the error check passes and only when it came from
                // the network, so replies carrying an error message are never stored. A failed
                // cache write is only logged.
                checkServerErrorMessage(responseJSON);
                if (isAllowedCache() && "GET".equals(getRequestMethod()) && !responseFromCache) {
                    try {
                        LocalCache.localCache.saveContentToCache(responseData, targetURL);
                    } catch (IOException ie) {
                        Log.w("BetterPrice", "Save content to cache with error[" + ie.getMessage() + "]!");
                    }
                }
            } catch (ServerProcessException e) {
                // The server's error reply is merged into the error JSON. The return still runs
                // the finally block, so didEndRequest follows.
                errorHandle(e, responseJSON);
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    didSuccessFinishRequest(responseJSON);
                }
            });
        } catch (Exception e) {
            errorHandle(e);
        } finally {
            // The handler runs posts in order, so didEndRequest always comes after the success or
            // failure callback posted above.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    didEndRequest();
                }
            });
        }
    }

    protected boolean isAllowedCache() {
        return false;
    }

    protected long expirationAge() {
        return 0;
    }

    protected String getRequestMethod() {
        // By default only the base URL is sent as POST; any subclass URL is sent as GET unless
        // overridden.
        return COMMON_SERVER_URL.equals(getServerURL()) ? "POST" : "GET";
    }

    protected boolean storeCookies() {
        return false;
    }

    protected void checkBeforeRequest() throws BaseException {
    }

    protected abstract HashMap<String, Object> getRequestParameters();

    protected String getServerURL() {
        return COMMON_SERVER_URL;
    }

    /**
     * Checks "errormsg" first and falls back to "error_message". For example,
     * {"errormsg":"","error_message":"x"} throws with message "x", while a reply with neither
     * field passes.
     */
    protected void checkServerErrorMessage(JSONObject responseJSON) throws ServerProcessException {
        String serverErrorMessage = responseJSON.optString("errormsg");
        if (StringUtil.isBlank(serverErrorMessage)) {
            serverErrorMessage = responseJSON.optString("error_message");
        }
        if (!StringUtil.isBlank(serverErrorMessage)) {
            throw new ServerProcessException(serverErrorMessage);
        }
    }

    private void errorHandle(final Exception e) {
        errorHandle(e, null);
    }

    /**
     * On the worker thread this only logs and posts. The actual callback runs on the UI thread.
     */
    private void errorHandle(final Exception e, final JSONObject responseJSON) {
        LogUtils.e("BetterPrice", e.getMessage());
        e.printStackTrace();
        if (e instanceof AuthenticationChallengeException) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    didReceiveAuthenticationChallenge();
                }
            });
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Keys from the server reply are copied after the mapped message, so a reply
                    // field named "errorMessage" replaces it.
                    JSONObject errorJSON = exceptionToJSONObject(e);
                    if (responseJSON != null) {
                        try {
                            for (Iterator<String> keyIter = responseJSON.keys(); keyIter.hasNext(); ) {
                                String key = keyIter.next();
                                errorJSON.put(key, responseJSON.opt(key));
                            }
                        } catch (Exception e1) {
                            Log.w("BetterPrice", "Can not put response json to error json! ");
                        }
                    }
                    didFailRequest(errorJSON);
                }
            });
        }
    }

    protected boolean isUpload() {
        return false;
    }

    /**
     * Turns the exception into a user-facing Chinese errorMessage: the description of a
     * BaseException, a timeout text, a connection text for socket or unknown-host failures, and
     * otherwise a generic text plus originalErrorMessage.
     */
    private JSONObject exceptionToJSONObject(Exception e) {
        JSONObject errorJSON = new JSONObject();
        try {
            if (e instanceof BaseException) {
                errorJSON.put("errorMessage", ((BaseException) e).getErrorDescription());
            } else if (e instanceof SocketTimeoutException) {
                errorJSON.put("errorMessage", "服务器连接超时,请返回上一步重试! ");
            } else if (e instanceof SocketException || e instanceof UnknownHostException) {
                errorJSON.put("errorMessage", "网络连接失败,请检查本机网络链接设置! ");
            } else {
                errorJSON.put("errorMessage", "发生错误,请稍后再试!");
                errorJSON.put("originalErrorMessage", e.getMessage() != null ? e.getMessage() : e.toString());
            }
        } catch (JSONException ex) {
            throw new InvalidJSONDataException("产生error JSON对象发生错误[" + ex.getMessage() + "]！ ", ex);
        }
        return errorJSON;
    }

    protected void willBeginRequest() {
        getDelegate().willBeginRequest();
    }

    protected void didSuccessFinishRequest(JSONObject responseJSON) {
        // This runs for every successful reply. optString yields an empty string when "userid" is
        // absent, so replies without it still overwrite the stored server id.
        String serverUserId = responseJSON.optString("userid");
        DataManager.setLocalUserServerId(serverUserId);
        LogUtils.i("foreach", "aa");
        getDelegate().didSuccessFinishRequest(responseJSON);

    }

    protected void didReceiveAuthenticationChallenge() {
        // Drops the local user and opens the login screen for a result, passing the current intent
        // as "_next". The delegate gets no failure callback, only didEndRequest.
        DataManager.deleteLocalUser();
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("_next", context.getIntent());
        context.startActivityForResult(intent, UserLoginActivity.USER_LOGIN_REQUEST_CODE);
    }

    protected void didFailRequest(JSONObject errorJSON) {
        getDelegate().didFailRequest(errorJSON);
    }

    protected void didEndRequest() {
        getDelegate().didEndRequest();
    }

}
