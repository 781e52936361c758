/*
 * Supplies ListResponseBase with the per-element step for the bank card list reply: a fresh
 * BankCard fills itself from each element through its own initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.BankCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡列表
 */
public class MyBankCardsResponse extends ListResponseBase<BankCard> {

	/**
	 * Each element of the data array becomes one BankCard.
	 */
	@Override
	public BankCard parserArrayItem(JSONObject obj) throws JSONException {
		BankCard bankCard = new BankCard();
		bankCard.initFromJson(obj);
		return bankCard;
	}

}
