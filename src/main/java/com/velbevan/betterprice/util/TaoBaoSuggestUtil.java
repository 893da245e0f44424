/*
 * Fetches search suggestions for a key and shows them in an AutoCompleteTextView dropdown. The
 * request calls back into this object. On success it turns the "result" array into items, builds
 * an adapter of their keys and attaches it to the view. Picking an entry starts
 * ComparePriceActivity as a search for that key. The failure, start and end callbacks do nothing.
 */
package com.velbevan.betterprice.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.velbevan.betterprice.ComparePriceActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.TaoBaoSuggestRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoSuggestUtil implements BetterPriceServerRequestDelegate {

	Activity context;
	Handler handler;
	String searchKey;
	List<TaoBaoSuggestItem> suggests;
	AutoCompleteTextView autoCompleteTextView;
	
	/**
	 * The context and view are stored before the request starts because didSuccessFinishRequest
	 * reads them to build the adapter; a later call overwrites them.
	 */
	public void searchTaoBaoSuggest(Activity context, Handler handler, AutoCompleteTextView actv,String searchKey) {
		this.context = context; 
		this.handler = handler;
		this.searchKey = searchKey;
		this.autoCompleteTextView = actv;
		new TaoBaoSuggestRequest(
				this, context, handler, searchKey).doRequest();
	}

	@Override
	public void willBeginRequest() {

	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// optJSONArray yields null when "result" is missing or not an array, and the loop guard
		// then treats it as empty.
		JSONArray result = responseJSON.optJSONArray("result");
		// The list is reused across responses and cleared so that earlier suggestions do not pile
		// up.
		if (suggests == null) {
			suggests = new ArrayList<TaoBaoSuggestItem>();
		}else {
			suggests.clear();
		}
		for (int i = 0;result!= null && i < result.length(); i++) {
			TaoBaoSuggestItem taoBaoSuggestItem = new TaoBaoSuggestItem(
					result.optJSONArray(i));
			suggests.add(taoBaoSuggestItem);
		}
		
		String[] suggestKey = new String[suggests.size()];
		long[] suggestCount = new long[suggests.size()];
		for (int i = 0; i < suggests.size(); i++) {
			suggestKey[i] = suggests.get(i).getSuggestKey();
			suggestCount[i] = suggests.get(i).getSuggestCount();
		}
		
		// The same object serves as adapter and click listener, so a click can look up its key by
		// position in the array backing the list.
		SuggessAdapter keyAdapter = new SuggessAdapter(context, R.layout.taobao_suggest_view,suggestKey);
		autoCompleteTextView.setAdapter(keyAdapter);
		autoCompleteTextView.setOnItemClickListener(keyAdapter);
		// An empty result also hides any dropdown left over from a previous search.
		if (keyAdapter.getCount() != 0) {
			autoCompleteTextView.showDropDown();
		}else {
			autoCompleteTextView.dismissDropDown();
		}
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {

	}

	@Override
	public void didEndRequest() {

	}

	class SuggessAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener{

		String[] datas ;
		Context mcontext ;
		public SuggessAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			datas = objects ;
			mcontext = context  ;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dropdown is closed and focus dropped before leaving for the search screen.
			autoCompleteTextView.dismissDropDown();
			autoCompleteTextView.clearFocus();
			
			Intent taobaoIntent = new Intent(mcontext,ComparePriceActivity.class);
			// The chosen key is sent as the standard search query extra, alongside the
			// ACTION_SEARCH action and a "_fromScan" flag set to true.
			taobaoIntent.putExtra(SearchManager.QUERY, datas[position]);
			taobaoIntent.putExtra("_fromScan", true);
			taobaoIntent.setAction(Intent.ACTION_SEARCH);;
			mcontext.startActivity(taobaoIntent);
		}
	}
	class TaoBaoSuggestItem {
		private String suggestKey;
		private long suggestCount;

		/**
		 * Each suggestion is a two-element array such as ["phone", 120]. optString and optLong
		 * give "" and 0 when an element is missing.
		 */
		public TaoBaoSuggestItem(JSONArray jSONArray) {
			suggestKey = jSONArray.optString(0);
			suggestCount = jSONArray.optLong(1);
		}

		public String getSuggestKey() {
			return suggestKey;
		}

		public void setSuggestKey(String suggestKey) {
			this.suggestKey = suggestKey;
		}

		public long getSuggestCount() {
			return suggestCount;
		}

		public void setSuggestCount(long suggestCount) {
			this.suggestCount = suggestCount;
		}
	}
}
