/*
 * Groups shared constants: a runtime error code, the HTTP request methods as an enum, and two
 * content-type strings, which are the standard multipart/form-data and JSON MIME types.
 */
package com.bralatec.common.constants;

public class NdConstant {

    public static class ExchangeCode {

        /**
         * 提示：运行时错误
         */
        public static final int EX_OPERATION_ERROR = 11000;
    }

    /**
     * 请求类型
     */
    public enum RequestMethod {
        GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
    }


    public static class RequestContentType {

        public static final String MultipartFormData = "multipart/form-data";

        public static final String ApplicationJson = "application/json";
    }
}
