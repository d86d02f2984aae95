/*
 * Targets for CustomDTO.putToRequest: headers, form data, query parameters.
 */
package com.bralatec.common.enums.customDTO;

public enum CustomDTOPlace {
    HEADER, FORMDATA, QUERYPARAMS;
}
