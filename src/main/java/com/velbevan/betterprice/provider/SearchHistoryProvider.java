/*
 * Content provider that stores recent search queries for suggestions; the constructor registers
 * its authority in query-only database mode.
 */
package com.velbevan.betterprice.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchHistoryProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.velbevan.betterprice.provider.SearchHistoryProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SearchHistoryProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}

}
