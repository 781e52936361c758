/*
 * Paged request for api/Index_complex that sends no userId or sessionId, only paging, sex and
 * complexType. The reply is read as IndexComplexResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.IndexComplexResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class IndexComplexRequest extends ApiRequestBase<IndexComplexResponse> {

    // 分页信息
    public int pageNo;
    public int row;

    // 性别
    public int sex = 2;

    // 综合类型
    public int complexType;

    @Override
    public String getApiName() {
        return "api/Index_complex";
    }

    @Override
    public Class<IndexComplexResponse> getResponseClass() {
        return IndexComplexResponse.class;
    }

    /**
     * All four are ints, so sex goes out as 2 unless changed, while unset pageNo, row and
     * complexType go out as 0.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("pageNo", pageNo);
        params.put("row", row);
        params.put("sex", sex);
        params.put("complexType", complexType);
    }
}
