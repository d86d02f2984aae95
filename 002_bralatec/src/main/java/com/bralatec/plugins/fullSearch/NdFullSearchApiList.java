/*
 * Holds the single POST endpoint used for full-text file search.
 */
package com.bralatec.plugins.fullSearch;

import com.bralatec.common.ApiItem;

public class NdFullSearchApiList {
    public static ApiItem Search = new ApiItem("post", "/FTSearch/go/file", true);
}
