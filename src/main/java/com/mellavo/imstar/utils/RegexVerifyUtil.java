/*
 * Checks user-entered contact and name fields against fixed patterns. String.matches requires the
 * whole text to match, so no anchors are needed and any leading or trailing space fails. A null
 * text throws NullPointerException.
 */
package com.mellavo.imstar.utils;

/**
 * 隐私信息格式校验
 */
public class RegexVerifyUtil {

	/**
	 * 手机号：1 开头的 11 位数字，如 13812345678
	 */
	public static boolean isPhoneNum(String text) {
		return text.matches("1[3-9]\\d{9}");
	}

	/**
	 * QQ号：5 至 11 位数字，不以 0 开头
	 */
	public static boolean isQqNum(String text) {
		return text.matches("[1-9]\\d{4,10}");
	}

	/**
	 * 真实姓名：2 至 15 个汉字，可含间隔号，如 张三、阿依古丽·买买提
	 */
	public static boolean isRealName(String text) {
		return text.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * 微信号：字母开头，6 至 20 位字母、数字、下划线或减号
	 */
	public static boolean isWeiXinNum(String text) {
		return text.matches("[a-zA-Z][-_a-zA-Z0-9]{5,19}");
	}
}
