package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.InfoFee;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply into one InfoFee, which ApiTResponseBase's parseJsonData places in result.
 */
public class CanModifyReadMoneyResponse extends ApiTResponseBase<InfoFee>{

	/**
	 * Empty because the inherited parseJsonData never reaches it.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {
		
	}

	@Override
	public InfoFee parserArrayItem(JSONObject obj) throws JSONException {
		InfoFee infoFee = new InfoFee();
		infoFee.initFromJson(obj);
		return infoFee;
	}

}
