/*
 * Declares MyBatis queries over ApiServer records on top of the generic Mapper base; the @Param
 * names bind arguments to the parameter names the mapped SQL refers to.
 */
package com.zennomex.hap.api.gateway.mapper;

import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ApiServerMapper extends Mapper<ApiServer> {
    List<ApiServer> selectByCodes(@Param("codeList") List<String> apiCodeList);

    ApiServer getServerAndInterfaceByServerId(@Param("serverId") Long serverId);

    List<ApiServer> selectNotExistsServerByApp(Map<String, Object> map);

    List<ApiServer> selectServerList(ApiServer server);
}
