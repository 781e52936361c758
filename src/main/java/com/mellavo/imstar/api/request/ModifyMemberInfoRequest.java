/*
 * Describes the profile-edit call, whose reply is read as CommonResponse. Callers set the fields
 * they have, and buildCustomParams copies all fourteen fields into the map, including unset ones.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改个人资料
 */

public class ModifyMemberInfoRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    public String nickName;
    /**
     * sex, constellation, bloodType and education are boxed Integer codes; this class does not
     * define what the codes mean.
     */
    public Integer sex;
    public Long cityId;
    /**
     * birthday and measurements are plain Strings, so their format is whatever the caller
     * supplies.
     */
    public String birthday;
    public Integer height;
    public Integer weight;
    public String measurements;
    public Integer constellation;
    public Integer bloodType;
    public String job;
    public Integer education;
    public String personalitySign;

    @Override
    public String getApiName() {
        return "api/Member_modifyMemberInfo";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Every field is put, so an unset field is still handed to params.put, as null.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("nickName", nickName);
        params.put("sex", sex);
        params.put("cityId", cityId);
        params.put("birthday", birthday);
        params.put("height", height);
        params.put("weight", weight);
        params.put("measurements", measurements);
        params.put("constellation", constellation);
        params.put("bloodType", bloodType);
        params.put("job", job);
        params.put("education", education);
        params.put("personalitySign", personalitySign);
    }
}
