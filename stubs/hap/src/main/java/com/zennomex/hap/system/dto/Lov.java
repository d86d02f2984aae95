/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A list of values (table sys_lov): only the type of LovMapper, which nothing calls (the dynamic form reads sys_lov in
 * its own SQL). tk.mybatis builds the mapper's generic statements at start-up and needs one column for it.
 */
@Table(name = "sys_lov")
public class Lov {

    @Id
    private Long lovId;
}
