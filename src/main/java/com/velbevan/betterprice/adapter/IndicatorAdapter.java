/*
 * A SimpleAdapter for a single indicator_row whose indicatorText shows a given message. The
 * two-argument constructor builds that one-row list with indicatorDatas and maps its "title" key
 * to R.id.indicatorText.
 */
package com.velbevan.betterprice.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.velbevan.betterprice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndicatorAdapter extends SimpleAdapter {
	public IndicatorAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	public IndicatorAdapter(Context context, String indicatorText) {
		this(context, indicatorDatas(indicatorText),
			 R.layout.indicator_row, new String[] { "title" }, new int[] { R.id.indicatorText });
	}

	/**
	 * Returns a list of exactly one map, so the adapter built from it has one row.
	 */
	private static List<HashMap<String, String>> indicatorDatas(
			String indicatorText) {
		List<HashMap<String, String>> indicatorDatas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> dataItem = new HashMap<String, String>();
		dataItem.put("title", indicatorText);
		indicatorDatas.add(dataItem);
		return indicatorDatas;
	}
}
