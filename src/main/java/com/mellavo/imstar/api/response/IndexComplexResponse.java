/*
 * Parses the main-screen activity list, making one Complex per element of the data array via
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Complex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面活动
 *
 */
public class IndexComplexResponse extends ListResponseBase<Complex> {

	@Override
	public Complex parserArrayItem(JSONObject obj) throws JSONException {
		Complex complex = new Complex();
		complex.initFromJson(obj);
		return complex;
	}

}
