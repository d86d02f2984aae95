package com.elteto.lcp.version.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.version.dto.VersionRecord;

/**
 * @Description 程序自动更新版本记录映射
 */
public interface VersionRecordMapper extends ExtensionMapper<VersionRecord> {

}
