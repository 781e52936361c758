/*
 * Parses the reply for one transaction's details into a SingleRecord. Only parserArrayItem does
 * any work, and it hands the JSON object to SingleRecord.initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.SingleRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条交易记录详情
 */
public class TranSingleRecordResponse extends ApiTResponseBase<SingleRecord> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one SingleRecord from the data object, or from the whole reply.
	 */
	@Override
	public SingleRecord parserArrayItem(JSONObject obj) throws JSONException {
		SingleRecord record = new SingleRecord();
		// SingleRecord reads the field names itself, so a new reply key is added there and not
		// here.
		record.initFromJson(obj);
		return record;
	}

}
