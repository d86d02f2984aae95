/*
 * Declares the service for DingTalk functional groups inside an application and for their members.
 * It covers paged group listing, editing and resuming a group, and queries for active or
 * untransferred members. It also moves members under another group header and puts removed members
 * into history. Most methods take the request context first, and the paged queries take a page
 * number and a page size.
 */
package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdGroup;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.hr.dto.Employee;

import java.util.List;

/**
 * <p>
 * 钉钉应用下职能组 服务类
 * </p>
 */
public interface IDdGroupService extends IExtensionBaseService<DdGroup>, ProxySelf<IDdGroupService> {
    /**
     * Returns one page of groups matching the fields set on ddGroup, chosen by page and pageSize.
     */
    List<DdGroup> selectPageDatas(IExtensionRequest requestCtx, DdGroup ddGroup, int page, int pageSize);

    /**
     * 创建钉钉代办任务
     * 在ddGroup中添加creationType属性，用来表示创建方式   1：钉钉，非1：系统
     */
    DdGroup edit(IExtensionRequest requestCtx, DdGroup ddGroup);

    /**
     * Takes the same request context and group as edit and likewise returns a DdGroup.
     */
    DdGroup resume(IExtensionRequest requestCtx, DdGroup ddGroup);

    /**
     * 查询某个人未转办的人员
     */
    List<DdGroup> detail(IExtensionRequest requestCtx, Long ddGroupMemberId);

    /**
     * 查询某人在应用下未被禁用的人
     * status=0，在职
     * enableFlag=1，可用
     */
    List<DdGroupMember> queryPerson(IExtensionRequest requestCtx, DdGroup ddGroup, int page, int pageSize);

    /**
     * 自动处理待代办任务
     */
    void autoDealGroup(Employee employee);

    /**
     * 转办钉钉待办任务
     * 首先查询原来的代办职能组，并且禁用
     * 通过原来的代办职能id查询到职能组id
     * 将明细挂到新的钉钉职能组明细下，新增(如果原来已存在这个人，则不新增，并且需要headerId)
     */
    void deletePerson(IExtensionRequest requestCtx, List<DdGroupMember> ddgroupMemberList, Long ddGroupMemberHeaderId);

    /**
     * 将移除的职能组或人放在History中(ManualId)
     */
    void removeDeletePerson(IExtensionRequest requestCtx, List<DdGroupMember> lcpddgroupMemberList);

    /**
     * 查询某人下的未转办人员
     * originStatus=0,未转办
     * status=0,在职
     * enableFlag=1,可用
     */
    List<DdGroupMember> queryDelPerson(IExtensionRequest requestCtx, DdGroup ddGroup, int page, int pageSize);
}
