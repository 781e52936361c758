/*
 * Splits the raw payment result string on ";" and keeps the values of its resultStatus and result
 * parts; the memo part is not stored. A part that is missing leaves its field null.
 */
package com.mellavo.imstar.alipay;

/**
 * 支付宝支付结果，格式为 resultStatus={..};result={..};memo={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	/**
	 * Each ";"-separated part is read by its key, so the order of the parts does not matter.
	 */
	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
			// The "=" is needed because "resultStatus" also starts with "result", and without it
			// that part would be parsed twice.
			if (part.startsWith("result=")) {
				result = getValue(part, "result");
			}
		}
	}

	/**
	 * "result={abc}" with key "result" gives "abc".
	 */
	private String getValue(String part, String key) {
		String prefix = key + "={";
		// Taking lastIndexOf("}") keeps braces inside the value, so "result={a}b}" gives "a}b".
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
