/*
 * Paging and sorting parameters for listing the contents of one directory. The two shorter
 * constructors fill in FileListSort.DEFAULT and descending order, and the one-argument form also
 * sets offset 0 and limit 100. The five-argument constructor takes every value explicitly.
 */
package com.bralatec.common.dto.action;

import com.bralatec.common.enums.FileListSort;

/**
 * 文件列表实体
 */
public class FileListDTO {

    // 排序方式
    private FileListSort sort;

    // 目录Id
    private int FileId;

    // 起始位置
    private int Offset;

    // 数量限制
    private int Limit;

    // 是否降序
    private boolean DESC = true;

    /**
     * Example: new FileListDTO(5) asks for entries 0 to 99 of directory 5, in the default sort
     * order, descending.
     */
    public FileListDTO(int fileId) {
        FileId = fileId;
        Offset = 0;
        Limit = 100;
        sort = FileListSort.DEFAULT;
        DESC = true;
    }

    public FileListDTO(int fileId, int offset, int limit) {
        FileId = fileId;
        Offset = offset;
        Limit = limit;
        sort = FileListSort.DEFAULT;
        DESC = true;
    }

    /**
     * The sort argument is stored as given, so a null passed here stays null instead of falling
     * back to DEFAULT.
     */
    public FileListDTO(int fileId, int offset, int limit, FileListSort sort, boolean DESC) {
        this.sort = sort;
        FileId = fileId;
        Offset = offset;
        Limit = limit;
        this.DESC = DESC;
    }

    public FileListSort getSort() {
        return sort;
    }

    public void setSort(FileListSort sort) {
        this.sort = sort;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getLimit() {
        return Limit;
    }

    public void setLimit(int limit) {
        Limit = limit;
    }

    public boolean isDESC() {
        return DESC;
    }

    public void setDESC(boolean DESC) {
        this.DESC = DESC;
    }

}
