/*
 * Sends a vote to api/Audition_voteForAudi for the user in auditionUserId, on behalf of userId
 * with its sessionId. The reply is a CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 为海选进行投票
 */
public class VoteForAudiRequest extends ApiRequestBase<CommonResponse> {
	public Long userId; // 用户id
	public String sessionId; // 用户token
	public Long auditionUserId; // 海选用户id

	@Override
	public String getApiName() {
		return "api/Audition_voteForAudi";
	}

	@Override
	public Class<CommonResponse> getResponseClass() {
		return CommonResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		// Unlike the other requests here, the values go in through putValue rather than put.
		params.putValue("userId", userId);
		params.putValue("sessionId", sessionId);
		params.putValue("auditionUserId", auditionUserId);
	}
}
