/*
 * Reads login, registration or token-refresh data into one LoginInfo, taken from data when present
 * or else from the reply itself.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆 注册 获取新的token
 *
 */

public class LoginResponse extends ApiTResponseBase<LoginInfo> {

	/**
	 * Empty because ApiTResponseBase.parseJsonData never calls this hook.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public LoginInfo parserArrayItem(JSONObject obj) throws JSONException {
		LoginInfo logininfo = new LoginInfo();
		logininfo.initFromJson(obj);
		return logininfo;
	}

}
