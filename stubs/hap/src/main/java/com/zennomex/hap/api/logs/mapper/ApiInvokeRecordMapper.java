/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.mapper;

import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.mybatis.common.Mapper;

public interface ApiInvokeRecordMapper extends Mapper<ApiInvokeRecord> {
}
