/*
 * Maps numeric transaction status codes to Chinese display text. getTranStatus scans the constants
 * in declaration order and returns the first matching description, or "" for an unknown code.
 * Codes 10 to 46 and 200 mark progress up to success, while negative codes mark timeout, failure,
 * cancellation, closure and refund.
 */
package com.mellavo.imstar.utils;

public enum TranStatusEnum {

	PENDINGPAY(10, "待付款"),
	PAYED(20,"已付款"),
	HANDLEING(30,"正在处理"),
	NOTSEND(40,"待卖家发货"),
	SEND(46,"待买家确定收货"),
	
	SUCCESS(200,"交易成功"),
	
	TIMEOUT(-10,"交易超时"),
	FAIL(-20,"交易失败"),
	USERCANCEL(-30,"用户取消"),
	SYSCLOSE(-40,"系统关闭"),
	
	RETURNED(-50, "已退款");
	
	private String statusDesc;
	private int statusType;
	
	public static String getTranStatus(int statusType){
		for(TranStatusEnum c : TranStatusEnum.values()){
			if(c.getStatusType() == statusType){
				return c.getStatusDesc();
			}
		}
		return "";
	}
	
	private TranStatusEnum(int statusType, String statusDesc){
		this.statusDesc = statusDesc;
		this.statusType = statusType;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	/**
	 * The setters change the single shared enum constant, so every later lookup, including
	 * getTranStatus, sees the new value.
	 */
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public int getStatusType() {
		return statusType;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}
}
