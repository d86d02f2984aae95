/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common.query;

/**
 * A DTO property used as an equality filter by {@code selectOptions}.
 */
public class WhereField {

    private final String field;

    public WhereField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
