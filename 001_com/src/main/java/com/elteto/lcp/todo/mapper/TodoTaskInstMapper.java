package com.elteto.lcp.todo.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.todo.dto.TodoTaskInst;

import java.util.List;

public interface TodoTaskInstMapper extends ExtensionMapper<TodoTaskInst> {

    int updateByTodoInstId(TodoTaskInst task);

    /**
     * The query criteria come from the fields set on the task argument.
     */
    List<TodoTaskInst> selectHistoryTask(TodoTaskInst task);

    int updateById(TodoTaskInst task);

    List<TodoTaskInst> selectAllTask(TodoTaskInst task);

    List<TodoTaskInst> selectAllActiTask(TodoTaskInst task);

}
