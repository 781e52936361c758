/*
 * Reads the transaction record list into DealInfo items. ListResponseBase handles the list itself,
 * and this class only builds each item.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.DealInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录列表
 */
public class TranRecordsResponse extends ListResponseBase<DealInfo> {

	/**
	 * Each element of the data array becomes one DealInfo.
	 */
	@Override
	public DealInfo parserArrayItem(JSONObject obj) throws JSONException {
		DealInfo dealInfo = new DealInfo();
		dealInfo.initFromJson(obj);
		return dealInfo;
	}

}
