/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.components;

import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;

import java.util.List;

/**
 * Where the gateway's invoke records are kept.
 */
public interface IInvokeApiStrategy {

    void save(ApiInvokeRecord record);

    /** The record {@code recordId} with its details (empty when absent). */
    List<ApiInvokeRecord> selectById(Long recordId);
}
