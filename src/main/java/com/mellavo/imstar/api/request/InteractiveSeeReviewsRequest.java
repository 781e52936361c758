/*
 * Paged request for api/Interactive_seeReviews on one friendDynId, sent with the session pair. The
 * reply is read as InteractiveSeeReviewsResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveSeeReviewsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveSeeReviewsRequest extends ApiRequestBase<InteractiveSeeReviewsResponse>{

    public Long userId;
    public String sessionId;
    public Long friendDynId;

    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Interactive_seeReviews";
    }

    @Override
    public Class<InteractiveSeeReviewsResponse> getResponseClass() {
        return InteractiveSeeReviewsResponse.class;

    }

    /**
     * Five keys: the session pair, the item id, then paging. An unset pageNo or row is 0, while an
     * unset friendDynId is null.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("friendDynId",friendDynId);
        params.put("pageNo",pageNo);
        params.put("row",row);
    }
}
