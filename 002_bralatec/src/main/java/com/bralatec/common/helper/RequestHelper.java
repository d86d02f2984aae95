/*
 * Unwraps a SuccessResponse: code 200000 has its content parsed by fastjson into the requested
 * class, and any other code is thrown as NdException through ExceptionHelper.
 */
package com.bralatec.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.common.exception.NdException;
import com.bralatec.core.modes.responseBean.SuccessResponse;

public class RequestHelper {
    public static <T> T requestOk(SuccessResponse successResponse, Class<T> Clazz) throws NdException {
        if (successResponse.getCode() == 200000) {
            return JSONObject.parseObject(successResponse.getContent(), Clazz);
        } else {
            ExceptionHelper.throwOut(successResponse);
            // Not reached, because throwOut always throws.
            return null;
        }
    }
}
