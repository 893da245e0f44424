/*
 * Each search builds a new SearchProductAdapter that supplies both the rows and their click
 * handling, so the list always belongs to the latest keyword. The search icon and the keyboard's
 * action key both end in onClick. One Handler, made in onCreate, is shared by the adapters and the
 * suggestion helper.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.betterprice.adapter.SearchProductAdapter;
import com.velbevan.betterprice.util.TaoBaoSuggestUtil;

/**
 * The search results screen. Started with ACTION_SEARCH it searches SearchManager.QUERY at once
 * ("_fromScan" as the caller says); started plainly it waits for a keyword typed in its search
 * box, which offers TaoBao suggestions as the user types.
 */
public class ComparePriceActivity extends Activity implements View.OnClickListener {
	private AutoCompleteTextView searchEdit;
	private ListView resultList;
	/**
	 * Null until the first search; onActivityResult reads its row count.
	 */
	private SearchProductAdapter searchProductAdapter;
	/**
	 * A single helper for the screen's whole life, called after every edit of the box.
	 */
	private TaoBaoSuggestUtil taoBaoSuggestUtil = new TaoBaoSuggestUtil();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_price);
		handler = new Handler();
		searchEdit = (AutoCompleteTextView) findViewById(R.id.index_search_edittext);
		resultList = (ListView) findViewById(R.id.search_result_list);
		findViewById(R.id.index_search_searchicon).setOnClickListener(this);

		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// The query is also placed in the box, so the user can edit it and search again.
			searchEdit.setText(query);
			// _fromScan defaults to false for searches that come from anywhere other than the
			// scanner.
			search(query, intent.getBooleanExtra("_fromScan", false));
		}
		// Set after the query is shown, so only what the user types asks for suggestions.
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				// Every change, including each typed character, sends the whole current text.
				taoBaoSuggestUtil.searchTaoBaoSuggest(ComparePriceActivity.this, handler, searchEdit, s.toString());
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Any editor action, whatever its id, runs the same search as the icon. Returning true
			// stops the default handling from running as well.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				onClick(v);
				return true;
			}
		});
	}

	public void onClick(View v) {
		// Trimmed, so "  tv " searches "tv" and a box of spaces counts as empty.
		String keyword = searchEdit.getText().toString().trim();
		if (keyword.length() > 0) {
			// A typed search never counts as scanned, even after the user edits a scanned query.
			search(keyword, false);
		} else {
			Toast.makeText(this, "请输入要查询的内容！", Toast.LENGTH_LONG).show();
		}
	}

	/** Shows the answer for the keyword; the adapter sends the request when the list asks for rows. */
	private void search(String keyword, boolean fromScan) {
		searchProductAdapter = new SearchProductAdapter(keyword, fromScan, this, handler);
		// The new adapter serves as both the data source and the click listener.
		resultList.setAdapter(searchProductAdapter);
		resultList.setOnItemClickListener(searchProductAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from a group's products (SearchProductAdapter, request 1010). When the answer held
		// just that group (a header and one row), the adapter opened it by itself and these
		// results have nothing else to pick, so they close too.
		if (requestCode == 1010 && searchProductAdapter.getCount() == 2) {
			finish();
		}
	}
}
