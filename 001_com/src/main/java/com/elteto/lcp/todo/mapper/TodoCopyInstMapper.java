package com.elteto.lcp.todo.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.todo.dto.TodoCopyInst;

/**
 * Adds an update by primary key on top of the generic extension mapper.
 */
public interface TodoCopyInstMapper extends ExtensionMapper<TodoCopyInst> {

    /**
     * Returns the number of rows updated, 0 when no row has that id.
     */
    int updateById(TodoCopyInst copyInst);
}
