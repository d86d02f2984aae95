/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import javax.persistence.Id;

/**
 * A column of a list of values: only the type of LovItemMapper, which nothing calls. tk.mybatis builds that mapper's
 * generic statements at start-up and needs one column for it.
 */
public class LovItem {

    @Id
    private Long lovItemId;
}
