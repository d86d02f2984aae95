package com.bralatec.common.dto.action;

/**
 * 回收站列表
 */
public class FileTrashListDTO {

    /**
     * 起始位置
     */
    private int Offset;

    /**
     * 数量限制
     */
    private int Limit;

    /**
     * 过滤条件
     */
    private int Filter;

    /**
     * 0 个人回收站，1 库回收站
     */
    private int Target;

    /**
     * 是否降序
     */
    private boolean desc;

    /**
     * 排序方式
     */
    private int OrderBy;


}
