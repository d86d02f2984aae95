/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common;

/**
 * Generic single-table mapper; the statements come from tk.mybatis's generic mapper.
 */
public interface Mapper<T> extends tk.mybatis.mapper.common.Mapper<T> {
}
