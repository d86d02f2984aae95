/*
 * Search parameters for finding files: where to look (FileId), the search text (Filter), paging, a
 * creation time range, file type, size bounds, creator, tag, search mode and time period. The
 * parameterised constructors set the directory, text and paging, and they fill the three enum
 * fields, defaulting any enum not passed to FUZZY or ALL. Date, size, creator and tag keep their
 * field defaults and are set only through setters.
 */
package com.bralatec.common.dto.action;

import com.bralatec.common.enums.FileSearchFilter;
import com.bralatec.common.enums.FileSearchPeriod;
import com.bralatec.common.enums.FileSearchType;

public class NdSearchDTO {

    // 检索目录的id默认为0 表示在全部目录下检索
    private int FileId = 0;

    // 检索使用的字段
    private String Filter;

    // 偏移量
    private int Offset = 0;

    // 检索的数量限制默认100
    private int Limit = 100;

    // 创建起始时间
    private int StartDt = 0;

    // 创建结束时间
    private int EndDt = 0;

    // 文件类型检索
    private FileSearchFilter FileType;

    // 文件大小，大于等于
    private int Min = 0;

    // 文件大小，小于等于
    private int Max = 0;

    // 文件创建人ID
    private int FileCreator = 0;

    // 文件标签
    private String Tag;

    // 检索类型:0，精确搜索，1 模糊搜索，默认模糊搜索
    private FileSearchType SearchType;

    // 检索时间范围：0为不限
    private FileSearchPeriod PeriodType;

    /**
     * Leaves Filter, Tag and all three enum fields null. Only the int field defaults apply (FileId
     * 0, Offset 0, Limit 100, the rest 0), so callers using this form must set the enums
     * themselves if the request needs them.
     */
    public NdSearchDTO() {
    }

    /**
     * Example: new NdSearchDTO(0, "report", 0, 50) searches all directories for "report" and
     * returns up to 50 results from offset 0, using fuzzy search over all periods and all file
     * types.
     */
    public NdSearchDTO(int fileId, String filter, int offset, int limit) {
        FileId = fileId;
        Filter = filter;
        Offset = offset;
        Limit = limit;
        SearchType = FileSearchType.FUZZY;
        PeriodType = FileSearchPeriod.ALL;
        FileType = FileSearchFilter.ALL;
    }

    /**
     * This constructor and the next one differ only in the type of the fifth argument. A literal
     * null passed there therefore does not compile, because the call is ambiguous; cast it to
     * FileSearchType or FileSearchPeriod.
     */
    public NdSearchDTO(int fileId, String filter, int offset, int limit, FileSearchType fuzzySearch) {
        FileId = fileId;
        Filter = filter;
        Offset = offset;
        Limit = limit;
        SearchType = fuzzySearch;
        PeriodType = FileSearchPeriod.ALL;
        FileType = FileSearchFilter.ALL;
    }

    public NdSearchDTO(int fileId, String filter, int offset, int limit, FileSearchPeriod periodType) {
        FileId = fileId;
        Filter = filter;
        Offset = offset;
        Limit = limit;
        SearchType = FileSearchType.FUZZY;
        PeriodType = periodType;
        FileType = FileSearchFilter.ALL;
    }


    /**
     * Sets both the search mode and the period. Only the file type falls back to
     * FileSearchFilter.ALL, and it can still be changed later with setFileType.
     */
    public NdSearchDTO(int fileId, String filter, int offset, int limit, FileSearchType fuzzySearch, FileSearchPeriod periodType) {
        FileId = fileId;
        Filter = filter;
        Offset = offset;
        Limit = limit;
        SearchType = fuzzySearch;
        PeriodType = periodType;
        FileType = FileSearchFilter.ALL;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getFilter() {
        return Filter;
    }

    public void setFilter(String filter) {
        Filter = filter;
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

    public int getStartDt() {
        return StartDt;
    }

    public void setStartDt(int startDt) {
        StartDt = startDt;
    }

    public int getEndDt() {
        return EndDt;
    }

    public void setEndDt(int endDt) {
        EndDt = endDt;
    }

    public FileSearchFilter getFileType() {
        return FileType;
    }

    public void setFileType(FileSearchFilter fileType) {
        FileType = fileType;
    }

    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        Min = min;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getFileCreator() {
        return FileCreator;
    }

    public void setFileCreator(int fileCreator) {
        FileCreator = fileCreator;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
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
