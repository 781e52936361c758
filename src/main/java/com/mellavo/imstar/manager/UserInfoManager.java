/*
 * Keeps the logged-in user's info in a single shared instance created when the class loads;
 * callers get it with getInstance and read or replace the UserInfo.
 */
package com.mellavo.imstar.manager;

import com.mellavo.imstar.model.UserInfo;

public class UserInfoManager {
	private static UserInfoManager infoManager = new UserInfoManager();
	
	/** 当前登陆用户信息 */
	private UserInfo userInfo = null;

	public static UserInfoManager getInstance() {
		if(infoManager == null){
			return new UserInfoManager();
		}else{
			return infoManager;
		}
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
