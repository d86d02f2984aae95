package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.pojo.entity.CommonGroup;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

/**
 * * 常用组服务接口
 *
 */
public interface ICommonGroupService extends IBaseService<CommonGroup> {
    /**
     * description:  根据参数在员工所有常用组信息
     * @param employeeCode 员工编号
     * @param  type 常用组类型
     * @return
     */
    List<CommonGroup> queryAllByType(String employeeCode, String type);

    /**
     * description:  新增常用组
     *
     * @param requestContext 请求上下文
     * @param commonGroup    常用组对象
     * @return java.lang.Long 新增常用组的id
     */
    Long createCommonGroup(IRequest requestContext, CommonGroup commonGroup);

    /**
     * description:  根据主键id删除常用组
     *
     * @param commonGroup 常用组对象
     * @return 删除数量
     */
    int deleteCommonGroup(CommonGroup commonGroup);

    /**
     * description:  根据主键id查询常用组
     * @param id 主键id
     * @return com.zennomex.hap.hr.pojo.entity.CommonGroup
     */
    CommonGroup query(Long id);
}
