package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StarAuthInfo extends BaseItem {

	private static final long serialVersionUID = -6784548522469462940L;

	/*
	 * id (long, optional): SysistarVerfiy ID key ,verifyType (integer,
	 * optional): standard|signed|other ,verifyText (string, optional): key
	 * 主要是给这个字段 ,verifyPics (string, optional): ,verifyWord (string,
	 * optional): key 主要是给这个字段 ,isChecked (string, optional): 是否审核 ,mark
	 * (string, optional): 备注
	 */
	public Integer verifyType;
	public Integer verifyIdType;
	public String verifyText;
	public String verifyPics;
	public String verifyWord;
	public Integer isChecked;
	public String mark;

	/**
	 * id is the "userId" key. verifyType and verifyIdType are separate keys, and both read 0 when
	 * missing.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("userId");
		verifyType = jo.optInt("verifyType");
		verifyText = jo.optString("verifyText");
		verifyPics = jo.optString("verifyPics");
		verifyWord = jo.optString("verifyWord");
		isChecked = jo.optInt("isChecked");
		mark = jo.optString("mark");
		verifyIdType = jo.optInt("verifyIdType");
	}
}
