/*
 * Reads the details of one post into a Discover object, taken from data when it is present or else
 * from the reply itself.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Discover;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description. 查看动态详情
 */

public class InteractiveDynDetailResponse extends ApiTResponseBase<Discover> {

	/**
	 * Empty because ApiTResponseBase.parseJsonData goes straight to parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public Discover parserArrayItem(JSONObject obj) throws JSONException {
		Discover dis = new Discover();
		dis.initFromJson(obj);
		return dis;
	}
}
