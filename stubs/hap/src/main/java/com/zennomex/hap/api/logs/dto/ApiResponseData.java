/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.dto;

import java.util.List;

/**
 * The wrapped reply of a gateway interface (wrapResponse=Y): the outside reply as the only row.
 */
public class ApiResponseData {

    private boolean success = true;

    private List<?> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<?> getRows() {
        return rows;
    }

    public void setRows(List<?> rows) {
        this.rows = rows;
    }
}
