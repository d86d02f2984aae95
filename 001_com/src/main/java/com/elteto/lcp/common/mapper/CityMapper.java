/*
 * MyBatis mapper for City records that inherits the generic ExtensionMapper operations and adds a
 * filtered list query and a batch lookup by ids.
 */
package com.elteto.lcp.common.mapper;

import com.elteto.lcp.common.dto.City;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CityMapper extends ExtensionMapper<City> {
    List<City> queryList(City dto);

    /***
     * 功能描述 : 根据id列表查询List
     * @param idList ID列表
     * @return : java.util.List<City>
     **/
    List<City> queryByIdList(@Param("idList") List<String> idList);
}
