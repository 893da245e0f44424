package com.velbevan.betterprice.util;

import com.velbevan.util.StringUtil;

public class CommonUtil {

	/**
	 * Check whether the string is a barcode of a retail product. Now only focus
	 * on 10 bit and 13 bit barcode
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBarcode(String str) {
		if (StringUtil.isBlank(str)) {
			return false;
		}
		// Only 10 or 13 characters are accepted, and the digit check is left to
		// StringUtil.isInteger. For example "6901234567892" has 13 digits.
		if (str.length() != 10 && str.length() != 13) {
			return false;
		}
		return StringUtil.isInteger(str);
	}
	
	/**
	 * normalize product specification title
	 * @param title
	 * @return
	 */
	public static String normalizeProductSepcTitle(String title) {
		if (StringUtil.isBlank(title)) {
			return title;
		}
		int pos = title.indexOf("_");

		// Drops everything up to and including the first underscore, so "color_red" becomes "red".
		// A trailing underscore, as in "color_", or no underscore leaves the title unchanged.
		if (pos != -1 && pos != title.length() - 1) {
			title = title.substring(pos + 1);
		}
		
		return title;
	}
}
