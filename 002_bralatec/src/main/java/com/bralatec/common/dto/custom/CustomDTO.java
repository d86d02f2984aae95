/*
 * Pairs a key and value with a target place, then copies the pair into the matching collection of
 * a RequestData: headers, form data or query parameters.
 */
package com.bralatec.common.dto.custom;

import com.bralatec.common.dto.RequestData;
import com.bralatec.common.enums.customDTO.CustomDTOPlace;

public class CustomDTO {

    private CustomDTOPlace place;
    private String key;
    private String value;

    public CustomDTO(CustomDTOPlace place, String key, String value) {
        this.place = place;
        this.key = key;
        this.value = value;
    }

    public CustomDTOPlace getPlace() {
        return place;
    }

    public void setPlace(CustomDTOPlace place) {
        this.place = place;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each CustomDTOPlace value has its own case. A null place makes the enum switch throw
     * NullPointerException before anything is written.
     */
    public void putToRequest(RequestData data){
        switch (place){
            case HEADER:
                data.Headers.put(key, value);
                break;
            case FORMDATA:
                data.FormData.put(key, value);
                break;
            case QUERYPARAMS:
                data.QueryParams.put(key, value);
                break;
        }
    }
}
