package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthInfo extends BaseItem {

	private static final long serialVersionUID = 5653005614750287912L;

	/*
	 * id (long, optional): SysistarVerfiy ID ,realName (string, optional): 真实姓名人
	 * ,identityNum (string, optional): 身份证号 ,personalImage (string, optional):
	 * 人照片 ,idFrontImage (string, optional): 身份证正面 ,idBackImage (string,
	 * optional): 身份证反面 ,isChecked (string, optional): 是否审核 ,mark (string,
	 * optional): 备注
	 */
	public String realName;
	public String identityNum;
	public String personalImage;
	public String idFrontImage;
	public String idBackImage;
	public Integer isChecked;
	public String mark;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// id is the "userId" key, not the record's own id. isChecked goes through optInt, which
		// accepts numeric strings like "1" and gives 0 for anything else.
		id = jo.optLong("userId");
		realName = jo.optString("realName");
		identityNum = jo.optString("identityNum");
		personalImage = jo.optString("personalImage");
		idFrontImage = jo.optString("idFrontImage");
		idBackImage = jo.optString("idBackImage");
		mark = jo.optString("mark");
		isChecked = jo.optInt("isChecked");
	}

}
