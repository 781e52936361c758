/*
 * Requests one page of entries from api/Tran_tranRecords filtered by tranType, with pageNo
 * choosing the page and row the entries per page. The list comes back as a TranRecordsResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.TranRecordsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 流水记录
 * 
 * @Description 参数： userId 用户ID sessionId token值 tranType 类型 pageNo
 *              分页第几页 row 分页每页条数 返回：TranRecordsResponse
 */
public class TranRecordsRequest extends ApiRequestBase<TranRecordsResponse> {
	public Long userId;
	public String sessionId;
	public Long tranType;
	public Integer pageNo;
	public Integer row;

	@Override
	public String getApiName() {
		return "api/Tran_tranRecords";
	}

	@Override
	public Class<TranRecordsResponse> getResponseClass() {
		return TranRecordsResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("tranType", tranType);
		// pageNo and row are sent as given; nothing here checks their range, so a zero or negative
		// value passes through.
		params.put("pageNo", pageNo);
		params.put("row", row);
	}
}
