/*
 * Fetches an employee's organisation unit ids through AuthorityResourceMapper and reformats the
 * comma-separated id string it returns into a list of quoted, deduplicated ids joined by commas.
 * The other two methods pass their argument straight to the mapper and return its result.
 */
package com.elteto.lcp.auth.service.impl;

import com.elteto.lcp.auth.mapper.AuthorityResourceMapper;
import com.elteto.lcp.auth.service.IDataRoleResourceService;
import com.zennomex.hap.hr.dto.HrOrgUnit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class DataRoleResourceServiceImpl implements IDataRoleResourceService {
    @Autowired
    private AuthorityResourceMapper authorityResourceMapper;

    @Override
    public String getDefaultChildUnitList(String employeeCode) {
        String unitIdList = authorityResourceMapper.getDefaultChildUnitList(employeeCode);

        return splicingStr(unitIdList);
    }



    @Override
    public List<HrOrgUnit> getAllChildUnitByOrgIdList(String unitIdList) {
         return authorityResourceMapper.getAllChildUnitByOrgIdList(unitIdList);
    }

    @Override
    public String getDefaultMainChildUnitList(String mEmployeeCode) {
        String unitIdList = authorityResourceMapper.getDefaultMainChildUnitList(mEmployeeCode);
        return splicingStr(unitIdList);
    }

    @Override
    public int getCountNum(String sql){
        return authorityResourceMapper.getCountNum(sql);
    }


    /**
     * 拼接组织id
     * @param value
     * @return
     */
    private String splicingStr(String value){
        // Null or empty input is returned unchanged.
        if(StringUtils.isEmpty(value)){
            return value;
        }
        StringBuilder str = new StringBuilder("");
        String[] array = value.split(",");
        // A single id is quoted as it stands, so "42" becomes "'42'".
        if(array.length==1){
            return "'"+value+"'";
        }
        // Duplicates are dropped through a HashSet, so the output order follows the set's
        // iteration rather than the input: "3,5,3" yields just the ids 3 and 5, each quoted.
        Set<String> hashSet = new HashSet<String>();
        for(int i=0; i<array.length; i++){
            hashSet.add(array[i]);
        }
        array = new String[hashSet.size()];
        int j= 0;
        for(String str1 : hashSet){
            array[j++] = str1;
        }


        // Input made only of repeats, such as "7,7", collapses here to "'7'".
        if(hashSet.size()==1){
            return "'"+hashSet.iterator().next()+"'";
        }
        // Each id except the last gets a trailing comma, so three ids a, b and c give
        // "'a','b','c'".
        for(int i=0; i<array.length; i++){
            if(i==0){
                str.append("'").append(array[i]).append("',");
            }else if(i==(array.length-1)){
                str.append("'").append(array[i]).append("'");
            }else{
                str.append("'").append(array[i]).append("',");
            }

        }
        return str.toString();
    }
}
