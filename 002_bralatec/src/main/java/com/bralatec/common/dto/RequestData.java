package com.bralatec.common.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * What a service call puts into a request: extra headers, form fields and query parameters.
 */
public class RequestData {

    public Map<String, String> Headers = new HashMap<String, String>();

    public Map<String, String> FormData = new HashMap<String, String>();

    public Map<String, String> QueryParams = new HashMap<String, String>();
}
