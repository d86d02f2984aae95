/*
 * Manages an employee's common groups. Creating a group first checks it against the groups already
 * stored for the same employee code and type, then inserts it through the inherited base service
 * and returns the id found on the entity afterwards. Listing and lookup by id go straight to
 * CommonGroupMapper, and deletion goes through the base service's primary-key delete. The only
 * shared state is the per-employee, per-type cap held in commonGroupAmount.
 */
package com.zennomex.hap.hr.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.mapper.CommonGroupMapper;
import com.zennomex.hap.hr.pojo.entity.CommonGroup;
import com.zennomex.hap.hr.service.ICommonGroupService;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 常用组服务实现类
 *
 */
@Service
public class CommonGroupServiceImpl extends BaseServiceImpl<CommonGroup> implements ICommonGroupService {

    @Autowired
    private CommonGroupMapper commonGroupMapper;

    private static Logger logger = LoggerFactory.getLogger(CommonGroupServiceImpl.class);
    /**
     * Cap on groups per employee code and type. The check uses >=, so with 9 stored groups a 10th
     * is accepted and with 10 stored an 11th is rejected.
     */
    private int commonGroupAmount = 10;

    /**
     * description:  根据参数在员工所有常用组信息
     *
     * @param employeeCode 员工编号
     * type 常用组类型
     * @return
     */
    @Override
    public List<CommonGroup> queryAllByType(String employeeCode,String type) {
        // The mapper's list is returned as is, with no filtering or sorting here.
        List<CommonGroup> commonGroups = commonGroupMapper.queryAllByType(employeeCode,type);
        return commonGroups;
    }

    /**
     * description:  新增常用组
     *
     * @param requestContext 请求上下文
     * @param commonGroup    常用组对象
     * @return java.lang.Long 新增常用组的id
     */
    @Override
    public Long createCommonGroup(IRequest requestContext, CommonGroup commonGroup) {
        // 校验
        validateCreateCommonGroupParam(requestContext, commonGroup);
        // 新增常用组信息
        this.insertSelective(requestContext, commonGroup);
        // The id is read from the entity after the insert, so the result is whatever id
        // insertSelective left on it.
        return commonGroup.getId();
    }



    /**
     * description:  根据主键id删除常用组
     *
     * @param commonGroup 常用组对象
     * @return 删除数量
     */
    @Override
    public int deleteCommonGroup(CommonGroup commonGroup) {
        // Deletes by the primary key carried on the passed object; the result is the affected row
        // count, which is 0 when no row matches.
        int result = this.deleteByPrimaryKey(commonGroup);
        return  result;
    }

    /**
     * description:  根据主键id查询常用组
     *
     * @param  id 主键id
     * @return com.zennomex.hap.hr.pojo.entity.CommonGroup
     */
    @Override
    public CommonGroup query(Long id) {
        return commonGroupMapper.queryOneById(id);
    }

    /**
     * description:  校验创建常用组参数
     *
     * @param  requestContext 请求上下文
     * @param commonGroup 常用组对象
     */
    private void validateCreateCommonGroupParam(IRequest requestContext, CommonGroup commonGroup) {
        //查询所有常用组
        new Criteria(commonGroup);
        // Both checks below run against this one list, which holds the groups with the same
        // employee code and type as the new group.
        List<CommonGroup> commonGroups = commonGroupMapper.queryAllByType(commonGroup.getEmployeeCode(),commonGroup.getType());

        // 判断是否达到新增上限
        if (commonGroups.size() >= commonGroupAmount) {
            // Thrown before any insert, so reaching the cap leaves the table unchanged.
            throw new RuntimeException(MessageFormat.format("常用组最多为{0}组, 请移除旧的常用组再试", commonGroupAmount));
        }

        // 是否有名称重复的常用组
        if (commonGroups.stream().filter(x -> x.getName().equals(commonGroup.getName())).collect(Collectors.toList()).size() != 0) {
            // Names are compared with equals, which is case-sensitive: "Team" and "team" count as
            // different names and both are allowed.
            throw new RuntimeException(MessageFormat.format("已存在重复的常用组名称：{0}", commonGroup.getName()));
        }
    }
}
