/*
 * One page of full-text search results: the total hit count plus the items returned, filled from
 * the JSON that NdFullSearchService parses.
 */
package com.bralatec.plugins.fullSearch.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;
import com.bralatec.plugins.fullSearch.modes.file.item.SearchFileItem;

import java.util.ArrayList;

public class SearchFileList extends NdBaseMode {
    private int TotalCount = 0;
    /**
     * Starts null, unlike SearchFileItem.Tags, until it is set or parsed.
     */
    private ArrayList<SearchFileItem> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<SearchFileItem> getList() {
        return List;
    }

    public void setList(ArrayList<SearchFileItem> list) {
        List = list;
    }
}
