/*
 * Fetches search suggestions from Taobao's suggest endpoint for a word given at construction. The
 * word is sent as "q" with "@" appended, along with "code" set to "utf-8". isAllowedCache returns
 * true and expirationAge returns a fixed 3600000L.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class TaoBaoSuggestRequest extends BetterPriceServerRequest {
	
	String searchWord;
	
	public TaoBaoSuggestRequest(BetterPriceServerRequestDelegate searchDelegate, Activity defaultView,Handler handler,String searchWord) {
		super(searchDelegate, defaultView,handler);
		this.searchWord = searchWord;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// String concatenation turns a null word into "null@" and an empty one into "@".
		parameters.put("q", searchWord + "@" );
		parameters.put("code", "utf-8");
		return parameters;
	}
	
	protected String getServerURL() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://suggest.taobao.com/sug");
		return urlBuffer.toString();
	}

	@Override
	protected boolean isAllowedCache() {
		return true;
	}
	
	@Override
	protected long expirationAge() {
		return 3600000L;
	}
}
