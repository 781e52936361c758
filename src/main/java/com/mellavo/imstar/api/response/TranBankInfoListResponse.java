/*
 * Reads the list of banks that can be bound into BankInfo items. ListResponseBase handles the list
 * itself, and this class only builds each item.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.BankInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可绑定的银行列表
 */
public class TranBankInfoListResponse extends ListResponseBase<BankInfo> {

	/**
	 * Each element of the data array becomes one BankInfo.
	 */
	@Override
	public BankInfo parserArrayItem(JSONObject obj) throws JSONException {
		BankInfo bankInfo = new BankInfo();
		bankInfo.initFromJson(obj);
		return bankInfo;
	}

}
