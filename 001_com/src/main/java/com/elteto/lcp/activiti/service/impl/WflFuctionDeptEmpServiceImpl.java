/*
 * Maintains employee assignments under function-department records. updateChecked inserts each
 * checked entry with a new snowflake ID and deletes each unchecked one. assignForUnit replaces the
 * employee set of the function and department named by the first entry. It looks up that
 * function-department row and deletes its employees, or creates the row at the first employee if
 * none exists, then inserts each employee linked to the row with a new ID.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptEmpMapper;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptMapper;
import com.elteto.lcp.activiti.service.IWflFuctionDeptEmpService;
import com.elteto.lcp.activiti.service.IWflFuctionDeptService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 职能下对应部门员工表 服务实现类
 * </p>
 *  
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflFuctionDeptEmpServiceImpl extends ExtensionBaseServiceImpl<WflFuctionDeptEmp> implements IWflFuctionDeptEmpService{

    @Autowired
    private WflFuctionDeptEmpMapper fuctionDeptEmpMapper;
    @Autowired
    private WflFuctionDeptMapper fuctionDeptMapper;
    @Autowired
    private IWflFuctionDeptService fuctionDeptService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    public List<WflFuctionDeptEmp> updateChecked(IRequest requestContext, List<WflFuctionDeptEmp> dto) {

        if(CollUtil.isNotEmpty(dto)){
            for(WflFuctionDeptEmp wflFuctionDeptEmp : dto){
                // The check is case-insensitive against "true"; any other value, null included,
                // leads to a delete.
                if("true".equalsIgnoreCase(wflFuctionDeptEmp.getChecked())){

                    // 新增
                    wflFuctionDeptEmp.setWflFuctionDeptEmpId(primaryKeyService.generateSnowId());
                    self().insert(requestContext,wflFuctionDeptEmp);

                } else {
                    // The employee name is cleared before the entry is passed to delete, and the
                    // entry returned to the caller keeps that null.
                    wflFuctionDeptEmp.setEmpName(null);
                    fuctionDeptEmpMapper.delete(wflFuctionDeptEmp);
                }
            }
        }
        // The same list is returned, with new IDs set on the inserted entries.
        return dto;
    }

    @Override
    public List<WflFuctionDeptEmp> assignForUnit(IRequest requestContext, List<WflFuctionDeptEmp> dto) {
        // Holds the function-department ID shared by every inserted employee; it stays null until
        // an existing row is found or a new one is created.
        Long wflFuctionDeptid = null;
        // 根据分配人员的职能、单位编码查询职能单位表，如果不存在则新增
        if(CollUtil.isNotEmpty(dto)){
            WflFuctionDept condition = new WflFuctionDept();
            // Only the first entry's function and department codes are looked up, so every entry
            // is taken to belong to that same pair.
            condition.setFuctionCode(dto.get(0).getFuctionCode());
            condition.setDeptCode(dto.get(0).getDeptCode());
            List<WflFuctionDept> fuctionDeptList = fuctionDeptMapper.queryByDeptCodeAndFunctionCode(condition);
            if(CollUtil.isNotEmpty(fuctionDeptList)){

                // 已存在职能单位，直接删除对应员工信息
                wflFuctionDeptid = fuctionDeptList.get(0).getWflFuctionDeptId();
                // Every employee under the row is removed, with null passed as the employee
                // argument, before the new set is inserted.
                fuctionDeptEmpMapper.deleteByEmpAndDeptId(wflFuctionDeptid, null);
            }
        }

        // A null list passes the emptiness check above but throws a NullPointerException here.
        for(WflFuctionDeptEmp wflFuctionDeptEmp : dto){

            // 判断如果未分配人员，则跳出循环
            if(StrUtil.isBlank(wflFuctionDeptEmp.getEmpCode())){
                // break, not continue: the first blank employee code stops the loop, and later
                // entries are not inserted. A list whose only entry has a blank code clears the
                // existing employees and leaves the function-department row in place.
                break;
            }

            // The row is created once, at the first employee, only when the lookup found none. It
            // takes that entry's codes and names, and later entries reuse its ID.
            if(wflFuctionDeptid == null) {
                WflFuctionDept wflFuctionDept = new WflFuctionDept();
                wflFuctionDept.setDeptCode(wflFuctionDeptEmp.getDeptCode());
                wflFuctionDept.setDeptName(wflFuctionDeptEmp.getDeptName());
                wflFuctionDept.setFuctionCode(wflFuctionDeptEmp.getFuctionCode());
                wflFuctionDept.setFuctionName(wflFuctionDeptEmp.getFuctionName());
                wflFuctionDeptid = primaryKeyService.generateSnowId();
                wflFuctionDept.setWflFuctionDeptId(wflFuctionDeptid);
                fuctionDeptService.insert(requestContext, wflFuctionDept);
            }

            // 插入数据
            wflFuctionDeptEmp.setWflFuctionDeptId(wflFuctionDeptid);
            wflFuctionDeptEmp.setWflFuctionDeptEmpId(primaryKeyService.generateSnowId());
            self().insert(requestContext,wflFuctionDeptEmp);

        }
        return dto;
    }
}
