/*
 * Small string helpers for blank checks, integer validation, yuan amount and discount formatting,
 * splitting a query-style string into key/value pairs, and formatting the current time.
 */
package com.velbevan.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringUtil {
	/**
	 * Whitespace is not blank: " " returns false.
	 */
	public static boolean isBlank(String str) {
		return str == null || "".equals(str);
	}
	
	/**
	 * Values outside int range, such as 3000000000, also fail parsing and give false.
	 */
	public static boolean isInteger(String numStr) {
		if(!StringUtil.isBlank(numStr)) {
			try {
				Integer.parseInt(numStr);
				return true;
			} catch(Exception e) {
			}
		}
		return false;
	}
	
	public static String convertToAmountString(BigDecimal amount) {
		// Rounds half up to two places: 12.345 gives "￥ 12.35".
		return amount != null ? ("￥ " + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()) : "￥ 0.00";
	}
	
	/**
	 * A ratio becomes tenths: 0.85 stays 0.85 after rounding, and times 10 gives 8.50, shown as
	 * "8.50折".
	 */
	public static String convertToDiscountString (BigDecimal discount) {
		if(discount != null) {
			BigDecimal discount10 = discount.setScale(2, BigDecimal.ROUND_HALF_UP);
			discount10 = discount10.multiply(new BigDecimal("10"));
			return discount10.toString() + "折";
		} else {
			return "";
		}
	}
	
	/**
	 * "a=1&b=x=y&c" gives [a,1], [b,x=y] and [c]: only the first '=' splits, and a pair without
	 * one becomes a single-element array.
	 */
	public static List<String[]> parseBundleParameters(String bundleInfo) {
		List<String[]> result_parameters = new ArrayList<String[]>();
		
		if(!isBlank(bundleInfo)) {
			String[] parameterPairs = bundleInfo.split("&");
			for(int i=0; parameterPairs!=null && i<parameterPairs.length; i++) {
				String[] parameterPair = parameterPairs[i].split("=",2);
				result_parameters.add(parameterPair);
			}
		}

		return result_parameters;
	}
	
	public static String formatTime(String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}
}
