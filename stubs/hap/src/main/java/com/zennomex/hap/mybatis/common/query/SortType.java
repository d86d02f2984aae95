/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common.query;

public enum SortType {
    ASC, DESC
}
