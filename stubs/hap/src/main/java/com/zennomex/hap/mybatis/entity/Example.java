/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.entity;

/**
 * Query by example on a DTO's table (tk.mybatis's Example).
 */
public class Example extends tk.mybatis.mapper.entity.Example {

    public Example(Class<?> entityClass) {
        super(entityClass);
    }
}
