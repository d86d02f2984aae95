/*
 * Parameters for listing files that carry a given tag, with paging plus file type, search mode and
 * time period filters. The four constructors are telescoping: each takes one more enum than the
 * previous one. Any enum not passed defaults to FileSearchFilter.ALL, FileSearchType.FUZZY or
 * FileSearchPeriod.ALL. No constructor sets Filter, so it stays null until setFilter is called.
 */
package com.bralatec.common.dto.action;

import com.bralatec.common.enums.FileSearchFilter;
import com.bralatec.common.enums.FileSearchPeriod;
import com.bralatec.common.enums.FileSearchType;

public class NdSearchFileByTagDTO {

    /**
     * 标签Id
     */
    private int TagId = 0;

    /**
     * 检索使用的字段
     */
    private String Filter;

    /**
     * 条数
     */
    private int Limit = 100;

    /**
     * 偏移
     */
    private int Offset = 0;

    /**
     * 文件类型查询
     */
    private FileSearchFilter FileType;

    /**
     * 检索类型
     */
    private FileSearchType SearchType;

    /**
     * 时间范围
     */
    private FileSearchPeriod PeriodType;


    /**
     * Example: new NdSearchFileByTagDTO(7, 0, 20) asks for up to 20 files with tag id 7, starting
     * at offset 0, using FUZZY search over all periods and all file types.
     */
    public NdSearchFileByTagDTO(int tagId, int offset, int limit) {
        TagId = tagId;
        Limit = limit;
        Offset = offset;
        SearchType = FileSearchType.FUZZY;
        PeriodType = FileSearchPeriod.ALL;
        FileType = FileSearchFilter.ALL;
    }


    /**
     * Adds the file type; the search mode and the period keep their defaults.
     */
    public NdSearchFileByTagDTO(int tagId, int offset, int limit, FileSearchFilter fileType) {
        TagId = tagId;
        Limit = limit;
        Offset = offset;
        FileType = fileType;
        SearchType = FileSearchType.FUZZY;
        PeriodType = FileSearchPeriod.ALL;
    }

    public NdSearchFileByTagDTO(int tagId, int offset, int limit, FileSearchFilter fileType, FileSearchType searchType) {
        TagId = tagId;
        Limit = limit;
        Offset = offset;
        FileType = fileType;
        SearchType = searchType;
        PeriodType = FileSearchPeriod.ALL;
    }

    /**
     * Every enum is stored as given, so a null passed here stays null instead of falling back to
     * the defaults that the shorter constructors use.
     */
    public NdSearchFileByTagDTO(int tagId, int offset, int limit, FileSearchFilter fileType, FileSearchType searchType, FileSearchPeriod periodType) {
        TagId = tagId;
        Limit = limit;
        Offset = offset;
        FileType = fileType;
        SearchType = searchType;
        PeriodType = periodType;
    }

    public int getTagId() {
        return TagId;
    }

    public void setTagId(int tagId) {
        TagId = tagId;
    }

    public String getFilter() {
        return Filter;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public int getLimit() {
        return Limit;
    }

    public void setLimit(int limit) {
        Limit = limit;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public FileSearchFilter getFileType() {
        return FileType;
    }

    public void setFileType(FileSearchFilter fileType) {
        FileType = fileType;
    }

    public FileSearchType getSearchType() {
        return SearchType;
    }

    public void setSearchType(FileSearchType searchType) {
        SearchType = searchType;
    }

    public FileSearchPeriod getPeriodType() {
        return PeriodType;
    }

    public void setPeriodType(FileSearchPeriod periodType) {
        PeriodType = periodType;
    }
}
