/*
 * Holds one advertisement record, which initFromJson fills by reading each field from the JSON key
 * of the same name, including the inherited id.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad extends BaseItem {

	private static final long serialVersionUID = 3766953881426348242L;
	//id (long, optional),
	public Long adModelId;
	public String smallImage;
	public String bigImage;
	public String webImage;
	public String outLink;
	public String adTitle;
	public String remark;
	public String createTime;
	public String updateTime;
	public String startTime;
	public String endTime;
	public Integer rate;
	public Integer indexNo;
	public Integer isEnable;
	public Integer isDelete;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// optLong, optString and optInt do not throw for absent keys: a missing number becomes 0
		// and a missing string becomes empty, so the boxed fields are non-null after this call.
		id = jo.optLong("id");
		adModelId = jo.optLong("adModelId");
		smallImage = jo.optString("smallImage");
		bigImage = jo.optString("bigImage");
		webImage = jo.optString("webImage");
		outLink = jo.optString("outLink");
		adTitle = jo.optString("adTitle");
		remark = jo.optString("remark");
		createTime = jo.optString("createTime");
		updateTime = jo.optString("updateTime");
		startTime = jo.optString("startTime");
		endTime = jo.optString("endTime");
		rate = jo.optInt("rate");
		indexNo = jo.optInt("indexNo");
		isEnable = jo.optInt("isEnable");
		isDelete = jo.optInt("isDelete");
	}
}
