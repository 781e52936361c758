/*
 * Validates amount text with one whole-string pattern, which allows no sign and no leading dot.
 */
package com.mellavo.imstar.utils;

public class TextUitls {

	/**
	 * 金额格式：整数，或最多两位小数，如 "12"、"0.01"、"12."；"" 和 "1.234" 不是
	 */
	public static boolean isNumber(String text) {
		return text.matches("\\d+(\\.\\d{0,2})?");
	}
}
