package com.elteto.lcp.version.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.version.dto.VersionRecordDetail;

/**
 * @Description 程序自动更新版本记录明细映射
 */
public interface VersionRecordDetailMapper extends ExtensionMapper<VersionRecordDetail> {

    /**
     * @Description 获取最大的script文件名
     **/
    VersionRecordDetail selectMaxScriptInfo();

    /**
     * @Description 获取最大的excel文件名
     **/
    VersionRecordDetail selectMaxExcelInfo();
}
