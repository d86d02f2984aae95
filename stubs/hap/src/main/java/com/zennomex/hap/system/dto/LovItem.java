/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

/**
 * A column of a list of values: only the type of LovItemMapper, which nothing calls.
 */
public class LovItem {
}
