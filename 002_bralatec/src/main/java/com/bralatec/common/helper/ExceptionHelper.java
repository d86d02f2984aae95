/*
 * Turns a SuccessResponse into a thrown NdException built from its display message (passed twice)
 * and its code.
 */
package com.bralatec.common.helper;

import com.bralatec.common.exception.NdException;
import com.bralatec.core.modes.responseBean.SuccessResponse;

public class ExceptionHelper {
    public static void throwOut(SuccessResponse res) throws NdException {
        throw new NdException(res.getDisplayMsg(), res.getCode(), res.getDisplayMsg());
    }
}
