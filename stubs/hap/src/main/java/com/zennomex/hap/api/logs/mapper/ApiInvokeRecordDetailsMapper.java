/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.mapper;

import com.zennomex.hap.api.logs.dto.ApiInvokeRecordDetails;
import com.zennomex.hap.mybatis.common.Mapper;

public interface ApiInvokeRecordDetailsMapper extends Mapper<ApiInvokeRecordDetails> {
}
