/*
 * Carries the lowest and highest read price allowed, as read from JSON.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelSys extends BaseItem {

	private static final long serialVersionUID = -7962550174896400085L;
	/*
	 * minSetReadMoney (number,
	 * optional): 当前设置的最少个人阅读价格 maxSetReadMoney (number, optional): 当前设置的最多个人阅读价格
	 */
	public Double minSetReadMoney;
	public Double maxSetReadMoney;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// optDouble gives NaN for a missing or non-numeric key, and every comparison with NaN is
		// false.
		minSetReadMoney = jo.optDouble("minSetReadMoney");
		maxSetReadMoney = jo.optDouble("maxSetReadMoney");
	}
}
