/*
 * Describes the call that sends a red packet of money with a note to another user; the reply is
 * read as PayForLookInfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * userId	是	用户id
 * sessionId	是	会话id
 * money	是	金额
 * otherUserId	是	其他用户id
 * paySayText	是	付款说
 */

public class SendRedPageRequest extends ApiRequestBase<PayForLookInfoResponse> {

    public Long userId;
    public String sessionId;
    /**
     * A boxed Double amount; this class does no rounding or range check.
     */
    public Double money;
    public Long otherUserId;
    public String paySayText;

    @Override
    public String getApiName() {
        return "api/Tran_sendRedPage";
    }

    @Override
    public Class<PayForLookInfoResponse> getResponseClass() {
        return PayForLookInfoResponse.class;
    }

    /**
     * Writes five entries: the sender's session fields, then the amount, the recipient id and the
     * note.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("money", money);
        params.put("otherUserId", otherUserId);
        params.put("paySayText", paySayText);
    }
}
