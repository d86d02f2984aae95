package com.elteto.lcp.todo.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.todo.dto.TodoInst;

public interface TodoInstMapper extends ExtensionMapper<TodoInst> {

    /**
     * Returns the number of rows updated, 0 when no row has that id.
     */
    int updateById(TodoInst todoInst);

}
