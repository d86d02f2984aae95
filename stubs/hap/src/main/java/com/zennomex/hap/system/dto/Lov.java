/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

/**
 * A list of values: only the type of LovMapper, which nothing calls (the dynamic form reads sys_lov in its own SQL).
 */
public class Lov {
}
