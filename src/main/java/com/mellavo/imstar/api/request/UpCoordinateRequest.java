/*
 * Sends the user's coordinates to api/Nearby_upCoordinate, passing longitude and latitude as
 * strings exactly as the caller formatted them. The reply is a CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 	上传坐标
 */
public class UpCoordinateRequest extends ApiRequestBase<CommonResponse> {
	/**
	 * A primitive long, so if it is never set, userId is sent as 0 rather than null.
	 */
	public long userId;
	public String sessionId;
	public String longitude; //经度
	public String latitude; //纬度  

	@Override
	public String getApiName() {
		return "api/Nearby_upCoordinate";
	}

	@Override
	public Class<CommonResponse> getResponseClass() {
		return CommonResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
	}

}
