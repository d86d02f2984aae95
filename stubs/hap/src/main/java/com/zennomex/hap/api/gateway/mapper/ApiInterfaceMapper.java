/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.mapper;

import com.zennomex.hap.api.gateway.dto.ApiInterface;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface ApiInterfaceMapper extends Mapper<ApiInterface> {

    /** The interfaces of the server {@code serverId}. */
    List<ApiInterface> selectByServerId(ApiInterface condition);
}
