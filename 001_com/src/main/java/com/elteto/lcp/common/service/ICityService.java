package com.elteto.lcp.common.service;

import com.elteto.lcp.common.dto.City;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 与CityService对应服务
 */
public interface ICityService extends IExtensionBaseService<City>, ProxySelf<ICityService>, ICommonExcelService {
    /***
     * 功能描述 : 城市查询
     * @param request request
     * @param cityInfo 前端传递的参数
     * @return : java.util.List<City>
     **/
    List<City> queryList(IRequest request, City cityInfo, int page, int pageSize);

    /***
     * 功能描述 : 批量更新城市
     * @param request request
     * @param cityList 城市列表
     * @return : java.util.List<City>
     **/
    List<City> batchUpdateCity(IRequest request, List<City> cityList);

    /***
     * 功能描述 : 批量更新拼音
     * @param request request
     * @return : void
     **/
    void batchUpdatePinyin(IRequest request);

    /**
     * 导出城市列表
     *
     * @param request
     * @param response
     * @param fileName
     * @throws Exception
     */
    void exportExcel(HttpServletRequest request, HttpServletResponse response, String fileName) throws Exception;
}
