/*
 * Manages DingTalk group chats whose membership comes from HR filter criteria stored on a group
 * record, and keeps the local group and member tables in step with the remote chat. edit and
 * resume resolve the matching employees through getDdGroupMembers and pushDdGroupMembers. They
 * then either create a chat with newGroup or send the differences through updateDdGroup, pushing
 * members in chunks of 40 per remote call, and finally replace all member rows of the group.
 * Member rows carry memberType 1 for active and 0 for excluded, and the group's deptCode is stored
 * with a trailing comma that reads strip again. autoDealGroup re-applies every enabled group's
 * criteria to one employee, and queryDescendantDept widens department filters to all descendant
 * units.
 */
package com.elteto.lcp.dingding.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;

import com.dingtalk.api.request.OapiChatCreateRequest;
import com.dingtalk.api.request.OapiChatGetRequest;
import com.dingtalk.api.request.OapiChatUpdateRequest;
import com.dingtalk.api.response.OapiChatCreateResponse;
import com.dingtalk.api.response.OapiChatGetResponse;
import com.dingtalk.api.response.OapiChatUpdateResponse;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdGroup;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.elteto.lcp.dingding.mapper.DdGroupMapper;
import com.elteto.lcp.dingding.mapper.DdGroupMemberMapper;
import com.elteto.lcp.dingding.service.IDdGroupMemberService;
import com.elteto.lcp.dingding.service.IDdGroupService;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction that rolls back on any exception. An
 * IllegalArgumentException thrown after a failed remote call therefore undoes that call's database
 * writes, but DingTalk changes already made are not reverted by the rollback.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdGroupServiceImpl extends ExtensionBaseServiceImpl<DdGroup> implements IDdGroupService {

    private static final Logger logger = LoggerFactory.getLogger(DdGroupServiceImpl.class);


    /**
     * Source of the snowflake ids given to new group rows and member rows.
     */
    @Autowired
    private IDistributedPrimaryKeyService primarykeyservice;
    @Autowired
    private DdGroupMapper ddGroupMapper;
    /**
     * Reads member rows by group and memberType and runs the person query for a set of criteria;
     * deleteByGroupId clears a group's rows before they are rewritten.
     */
    @Autowired
    private DdGroupMemberMapper ddGroupMemberMapper;
    /**
     * Saves member lists through batchUpdate, which receives rows whose __status is "add" or
     * "update".
     */
    @Autowired
    private IDdGroupMemberService ddGroupMemberService;
    /**
     * Executes the DingTalk chat get, create and update requests; callers treat a null response or
     * isSuccess false as a failure.
     */
    @Autowired
    private IDingDingService dingDingService;

    /**
     * Pages through groups matching the filter, first widening the start and end dates to whole
     * days and appending a comma to deptCode to match the stored trailing-comma form. Each group
     * on the page is then checked against DingTalk, and one whose chat reports no member ids is
     * marked "已解散" and saved. The page is sorted by status and updateTime with the whole
     * comparator reversed at the end, giving status ascending and, within a status, updateTime
     * descending. The trailing comma is stripped before the list is returned.
     */
    @Override
    public List<DdGroup> selectPageDatas(IExtensionRequest contextRequst, DdGroup ddGroup, int page, int pageSize) {
        if(ddGroup.getStartDate() != null){
            ddGroup.setStartDate(DateUtil.beginOfDay(ddGroup.getStartDate()).toJdkDate());
        }
        if (ddGroup.getEndDate() != null){
            ddGroup.setEndDate(DateUtil.endOfDay(ddGroup.getEndDate()).toJdkDate());
        }
        if(StringUtils.isNotEmpty(ddGroup.getDeptCode())){
            ddGroup.setDeptCode(ddGroup.getDeptCode()+",");
        }
        // startPage applies only to the next mapper query, so it must stay directly before
        // selectDatas.
        PageHelper.startPage(page, pageSize);
        List<DdGroup> ddGroups = ddGroupMapper.selectDatas(ddGroup);

        List<DdGroup> upList = new ArrayList<>();
        for(DdGroup group : ddGroups){
            // A failed or throwing lookup for one group is swallowed so the rest of the page is
            // still checked. Only a returned chatInfo with a null or empty user id list counts as
            // dissolved; a null chatInfo leaves the group unchanged.
            try {
                OapiChatGetRequest req = new OapiChatGetRequest();
                req.setChatid(group.getChatId());
                OapiChatGetResponse rsp = dingDingService.execute("https://oapi.dingtalk.com/chat/get", req);
                OapiChatGetResponse.ChatInfo chatInfo = rsp.getChatInfo();
                if(chatInfo!=null && (chatInfo.getUseridlist()==null || chatInfo.getUseridlist().isEmpty())){
                    //解散群
                    group.set__status("update");
                    group.setStatus("已解散");
                    upList.add(group);
                }
            } catch (Exception ignored) { }
        }
        if(!upList.isEmpty()){
            // The changed groups are the same objects held in ddGroups, so the returned page
            // already shows the new status.
            this.batchUpdate(contextRequst, upList);
        }
        // 按照 status 和 updateTime 进行混合排序
        ddGroups.sort(Comparator.comparing(DdGroup::getStatus).reversed()
                        .thenComparing(DdGroup::getUpdateTime).reversed());
        // Example: a stored deptCode "D1,D2," is returned as "D1,D2"; a value without a trailing
        // comma is left as it is.
        for(DdGroup group : ddGroups){
            String deptCode = group.getDeptCode();
            if (StringUtils.isNotEmpty(deptCode) && deptCode.endsWith(",")) {
                group.setDeptCode(deptCode.substring(0, deptCode.length() - 1));
            }
        }
        return ddGroups;
    }

    /**
     * Saves a group and syncs it to DingTalk. checked first rejects a duplicate and rebuilds
     * groupMemberList from the criteria minus deleteMemberList. A new group gets an id, creator
     * fields and status "已启用". An existing group is compared with its stored row and active member
     * rows to collect added and removed codes and any changed owner, banned type or name. Without
     * a chatId a chat is created; otherwise changes are sent only if at least one exists. The
     * group row is then inserted or updated, and its member rows are rewritten.
     */
    @Override
    public DdGroup edit(IExtensionRequest contextRequst,DdGroup ddGroup) {
        checked(ddGroup);

        // These collect the difference from the stored state; for a new group they stay empty, so
        // updateFlag remains false.
        List<String> updateAddList = new ArrayList<>();
        List<String> updateDelList = new ArrayList<>();
        String updateOwner = "";
        String updateChatBannedType = "";
        String updateName = "";
        boolean updateFlag = false;
        Date now = new Date();
        if (ddGroup.getId()==null){
            ddGroup.setId(primarykeyservice.generateSnowId());
            ddGroup.set__status("add");
            ddGroup.setCreaterCode(contextRequst.getEmployeeCode());
            ddGroup.setCreaterName(contextRequst.getEmployeeName());
            ddGroup.setCreateTime(now);
            ddGroup.setUpdateTime(now);
            ddGroup.setStatus("已启用");
        }else{
            DdGroup dbGroup = selectByPrimaryKey(contextRequst, ddGroup);
            ddGroup.setCreatedBy(dbGroup.getCreatedBy());
            ddGroup.setCreationDate(dbGroup.getCreationDate());
            ddGroup.set__status("update");
            ddGroup.setUpdateTime(now);
            //校验是否添加成员和移除成员
            DdGroupMember groupMember = new DdGroupMember();
            groupMember.setGroupId(dbGroup.getId());
            groupMember.setMemberType(1);
            // Only active rows (memberType 1) are compared, so excluded employees are neither
            // re-added nor removed by this diff.
            List<DdGroupMember> dbGroupMembers = ddGroupMemberMapper.queryDatas(groupMember);
            List<String> empCodes = dbGroupMembers.stream().map(DdGroupMember::getEmployeeCode).collect(Collectors.toList());
            List<String> allCodes = ddGroup.getGroupMemberList().stream().map(DdGroupMember::getEmployeeCode).collect(Collectors.toList());
            // Example: stored active codes [A,B,C] and a new list [B,C,D] give updateAddList [D];
            // removeAll below then leaves [A] as updateDelList.
            for(DdGroupMember ddGroupMember : ddGroup.getGroupMemberList()){
                if (!empCodes.contains(ddGroupMember.getEmployeeCode())){
                    updateAddList.add(ddGroupMember.getEmployeeCode());
                }
            }
            empCodes.removeAll(allCodes);
            updateDelList = empCodes;
            // An empty updateOwner, updateChatBannedType or updateName means unchanged;
            // updateDdGroup relies on this when choosing which fields to send.
            if (!ddGroup.getOwnerCode().equals(dbGroup.getOwnerCode())){
                updateOwner = ddGroup.getOwnerCode();
            }
            if (!ddGroup.getChatBannedType().equals(dbGroup.getChatBannedType())){
                updateChatBannedType = ddGroup.getChatBannedType();
            }
            if (!ddGroup.getGroupName().equals(dbGroup.getGroupName())){
                updateName = ddGroup.getGroupName();
            }
            if (!updateAddList.isEmpty() || !updateDelList.isEmpty() || StringUtils.isNotEmpty(updateOwner) || StringUtils.isNotEmpty(updateChatBannedType) || StringUtils.isNotEmpty(updateName)){
                updateFlag = true;
            }
        }
        // memberList holds both active and excluded members, so the rows written later keep the
        // exclusions as memberType 0 entries.
        List<DdGroupMember> memberList = new ArrayList<>();
        if(ddGroup.getGroupMemberList()!=null && !ddGroup.getGroupMemberList().isEmpty()){
            memberList.addAll(ddGroup.getGroupMemberList());
        }
        if(ddGroup.getDeleteMemberList()!=null && !ddGroup.getDeleteMemberList().isEmpty()){
            memberList.addAll(ddGroup.getDeleteMemberList());
        }
        //保存群信息，重要字段变更，请求钉钉接口更新
        for(DdGroupMember groupMember : memberList){
            // Every row is tied to this group's id, which for a new group was generated only a
            // moment ago.
            groupMember.setGroupId(ddGroup.getId());
        }
        //如果chatId为空，则创建新群
        if(StringUtils.isEmpty(ddGroup.getChatId())){
            // A group without a chatId, such as a brand-new one, gets a fresh chat holding all
            // current members instead of a diff.
            this.newGroup(ddGroup);
        } else {
            if(updateFlag){
                List<List<String>> addList = new ArrayList<>();
                if(!updateAddList.isEmpty()){
                    // Chunks hold at most 40 codes: 95 additions become chunks of 40, 40 and 15.
                    // The first chunk goes out with the field changes and the rest in separate
                    // calls.
                    addList = CollUtil.split(updateAddList, 40);
                }
                List<List<String>> deleteList = new ArrayList<>();
                if(!updateDelList.isEmpty()){
                    deleteList = CollUtil.split(updateDelList, 40);
                }
                //更新群信息
                this.updateDdGroup(ddGroup, updateOwner, updateChatBannedType, updateName, memberList, addList, deleteList);
            }
        }
        // Re-adds the trailing comma that reads strip, so the stored form matches the
        // comma-suffixed filter built in selectPageDatas.
        if(StringUtils.isNotEmpty(ddGroup.getDeptCode()) && !ddGroup.getDeptCode().endsWith(",")){
            ddGroup.setDeptCode(ddGroup.getDeptCode()+",");
        }
        // __status was set to "add" or "update" above, and it chooses between insert and update
        // here.
        if(ddGroup.get__status().equals("add")){
            this.insertSelective(contextRequst, ddGroup);
        }else{
            this.updateByPrimaryKey(contextRequst,ddGroup);
        }
        // Member rows are replaced wholesale. pushDdGroupMembers gave each row a new id and status
        // "add", so deleting by group id first keeps the old rows from remaining beside the new
        // ones.
        if(!memberList.isEmpty()){
            ddGroupMemberMapper.deleteByGroupId(ddGroup.getId());
            ddGroupMemberService.batchUpdate(contextRequst,memberList);
        }
        return ddGroup;
    }

    /**
     * Sends one update request carrying the first add chunk, the first remove chunk and any
     * changed name, owner and banned type, then one extra request per remaining chunk. A null or
     * unsuccessful first response throws, which aborts edit and its transaction. Failures of the
     * extra chunk requests are only logged, and the members of that chunk get a failure status, so
     * the save still completes. Members are matched to chunks by employee code across memberList.
     */
    private void updateDdGroup(DdGroup ddGroup, String updateOwner, String updateChatBannedType, String updateName, List<DdGroupMember> memberList, List<List<String>> addList, List<List<String>> deleteList) {
        List<String> list = new ArrayList<>();
        List<String> dlist = new ArrayList<>();
        if(!addList.isEmpty()){
            list = addList.get(0);
        }
        if(!deleteList.isEmpty()){
            dlist = deleteList.get(0);
        }
        OapiChatUpdateRequest updateReq = new OapiChatUpdateRequest();
        updateReq.setChatid(ddGroup.getChatId());

        if(!list.isEmpty()){
            updateReq.setAddUseridlist(list);
        }
        if(!dlist.isEmpty()){
            updateReq.setDelUseridlist(dlist);
        }
        if(StringUtils.isNotEmpty(updateName)){
            updateReq.setName(updateName);
        }
        if(StringUtils.isNotEmpty(updateOwner)){
            updateReq.setOwner(updateOwner);
        }
        if(StringUtils.isNotEmpty(updateChatBannedType)){
            // chatBannedType is kept as text and must parse as a long; otherwise
            // NumberFormatException aborts the update.
            updateReq.setChatBannedType(Long.parseLong(updateChatBannedType));
        }
        OapiChatUpdateResponse updateRsp = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq);
        if (updateRsp==null){
            throw new IllegalArgumentException("修改群异常");
        }
        if (!updateRsp.isSuccess()){
            throw new IllegalArgumentException(updateRsp.getErrmsg());
        }
        // Statuses are set only after the first request has succeeded. A member outside both first
        // chunks keeps its earlier memberStatus until a later batch sets it.
        for(DdGroupMember groupMember : memberList){
            if (list.contains(groupMember.getEmployeeCode())){
                groupMember.setMemberStatus("添加成功");
            }
            if (dlist.contains(groupMember.getEmployeeCode())){
                groupMember.setMemberStatus("移出成功");
            }
        }
        // 如果成员数目超过，分批添加
        if(addList.size()>1){
            // Starts at index 1 because chunk 0 was already sent with the first request.
            for (int i=1;i<addList.size();i++){
                List<String> batchUserIds = addList.get(i);
                // Each chunk has its own try block, so one failing chunk does not stop the
                // following ones; the catch marks only that chunk's members as failed.
                try {
                    OapiChatUpdateRequest updateReq1 = new OapiChatUpdateRequest();
                    updateReq1.setChatid(ddGroup.getChatId());
                    updateReq1.setAddUseridlist(batchUserIds);
                    OapiChatUpdateResponse updateRsp1 = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq1);
                    if (updateRsp1==null){
                        throw new IllegalArgumentException("添加群成员异常");
                    }
                    if (!updateRsp1.isSuccess()){
                        throw new IllegalArgumentException(updateRsp1.getErrmsg());
                    }
                    //更新成功的关联成员
                    for(DdGroupMember groupMember : memberList){
                        if (batchUserIds.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("添加成功");
                        }
                    }
                } catch (Exception ex) {
                    //更新失败的关联成员
                    for(DdGroupMember groupMember : memberList){
                        if (batchUserIds.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("添加失败");
                        }
                    }
                    logger.error("添加群"+ddGroup.getGroupName()+"成员"+batchUserIds+"异常",ex);
                }
            }
        }
        // 如果成员数目超过，分批移出
        if(deleteList.size()>1){
            // Removals get the same per-chunk handling as the additions above, with the removal
            // statuses.
            for (int i=1;i<deleteList.size();i++){
                List<String> batchUserIds = deleteList.get(i);
                try {
                    OapiChatUpdateRequest updateReq1 = new OapiChatUpdateRequest();
                    updateReq1.setChatid(ddGroup.getChatId());
                    updateReq1.setDelUseridlist(batchUserIds);
                    OapiChatUpdateResponse updateRsp1 = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq1);
                    if (updateRsp1==null){
                        throw new IllegalArgumentException("移出群成员异常");
                    }
                    if (!updateRsp1.isSuccess()){
                        throw new IllegalArgumentException(updateRsp1.getErrmsg());
                    }
                    //更新成功的关联成员
                    for(DdGroupMember groupMember : memberList){
                        if (batchUserIds.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("移出成功");
                        }
                    }
                } catch (Exception ex) {
                    //更新失败的关联成员
                    for(DdGroupMember groupMember : memberList){
                        if (batchUserIds.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("移出失败");
                        }
                    }
                    logger.error("移出群"+ddGroup.getGroupName()+"成员"+batchUserIds+"异常",ex);
                }
            }
        }
    }


    /**
     * Creates a DingTalk chat for the group's current members and stores the returned chatId and
     * openConversationId on the group and on every member. The create request carries the first 40
     * employee codes with managementType 1. Any further chunks of 40 are added by update calls
     * whose failures are logged and recorded per member. Precondition: groupMemberList must be
     * non-empty, because the create request uses the first chunk; callers fill it through
     * pushDdGroupMembers, which throws when nobody matches.
     */
    private void newGroup(DdGroup ddGroup) {
        List<DdGroupMember> addList = ddGroup.getGroupMemberList();
        List<String> empCodes = addList.stream().map(DdGroupMember::getEmployeeCode).collect(Collectors.toList());
        List<List<String>> empList = CollUtil.split(empCodes, 40);
        List<String> createList = empList.get(0);
        OapiChatCreateRequest req = new OapiChatCreateRequest();
        req.setName(ddGroup.getGroupName());
        req.setOwner(ddGroup.getOwnerCode());
        req.setUseridlist(createList);
        req.setChatBannedType(Long.parseLong(ddGroup.getChatBannedType()));
        req.setManagementType(1L);
        OapiChatCreateResponse rsp = dingDingService.execute("https://oapi.dingtalk.com/chat/create", req);
        // A failed create throws before chatId or any member status is set, and the caller's
        // transaction rolls back.
        if (rsp==null){
            throw new IllegalArgumentException("创建钉钉群异常");
        }
        if (!rsp.isSuccess()){
            throw new IllegalArgumentException(rsp.getErrmsg());
        }
        String chatId = rsp.getChatid();
        String openConversationId = rsp.getOpenConversationId();
        ddGroup.setChatId(chatId);
        ddGroup.setOpenConversationId(openConversationId);
        //初始创建群的关联成员
        for(DdGroupMember groupMember : ddGroup.getGroupMemberList()){
            // Every member gets the chat ids, but at this point only members of the first chunk
            // are marked as added.
            groupMember.setChatId(chatId);
            groupMember.setOpenConversationId(openConversationId);
            if (createList.contains(groupMember.getEmployeeCode())){
                groupMember.setMemberStatus("添加成功");
            }
        }
        if(empList.size()>1){
            for (int i=1;i<empList.size();i++){
                List<String> list = empList.get(i);
                try {
                    OapiChatUpdateRequest updateReq = new OapiChatUpdateRequest();
                    updateReq.setChatid(chatId);
                    updateReq.setAddUseridlist(list);
                    OapiChatUpdateResponse updateRsp = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq);
                    if (updateRsp==null){
                        throw new IllegalArgumentException("添加群成员异常");
                    }
                    if (!updateRsp.isSuccess()){
                        throw new IllegalArgumentException(updateRsp.getErrmsg());
                    }
                    //更新成功的关联成员
                    for(DdGroupMember groupMember : ddGroup.getGroupMemberList()){
                        if (list.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("添加成功");
                        }
                    }
                } catch (Exception ex) {
                    //更新失败的关联成员
                    for(DdGroupMember groupMember : ddGroup.getGroupMemberList()){
                        if (list.contains(groupMember.getEmployeeCode())){
                            groupMember.setMemberStatus("添加失败");
                        }
                    }
                    logger.error("添加群"+ddGroup.getGroupName()+"成员"+list+"异常",ex);
                }
            }
        }

    }

    /**
     * Rebuilds a chat for a stored group. It reloads the row, attaches the excluded members,
     * recomputes the active members from the stored criteria, creates a new chat and sets status
     * "已启用". Member rows are then replaced with the new active list plus the excluded list, as in
     * edit. No duplicate check runs here, unlike edit, because checked is not called.
     */
    @Override
    public DdGroup resume(IExtensionRequest contextRequst, DdGroup ddGroup) {
        DdGroup dboData = selectByPrimaryKey(contextRequst, ddGroup);
        DdGroupMember ddGroupMember = new DdGroupMember();
        ddGroupMember.setGroupId(ddGroup.getId());
        ddGroupMember.setMemberType(0);
        List<DdGroupMember> delMembers = ddGroupMemberMapper.queryDatas(ddGroupMember);
        // pushDdGroupMembers iterates deleteMemberList directly, so the list must be set before
        // that call, even when it is empty.
        dboData.setDeleteMemberList(delMembers);
        this.pushDdGroupMembers(dboData);
        // If no active member results, the group is returned unchanged and no new chat is created.
        if(dboData.getGroupMemberList() == null || dboData.getGroupMemberList().isEmpty()){
            return dboData;
        }
        //重新创建群
        newGroup(dboData);
        // newGroup has replaced chatId and openConversationId on dboData, and batchUpdate saves
        // them together with the new status.
        dboData.set__status("update");
        dboData.setStatus("已启用");
        batchUpdate(contextRequst,Lists.newArrayList(dboData));
        List<DdGroupMember> memberList = new ArrayList<>();
        if(dboData.getGroupMemberList()!=null && !dboData.getGroupMemberList().isEmpty()){
            memberList.addAll(dboData.getGroupMemberList());
        }
        if(dboData.getDeleteMemberList()!=null && !dboData.getDeleteMemberList().isEmpty()){
            memberList.addAll(dboData.getDeleteMemberList());
        }
        for(DdGroupMember groupMember : memberList){
            groupMember.setGroupId(dboData.getId());
        }
        if(!memberList.isEmpty()){
            ddGroupMemberMapper.deleteByGroupId(dboData.getId());
            ddGroupMemberService.batchUpdate(contextRequst,memberList);
        }
        return dboData;
    }

    /**
     * Prepares a group before saving. Any positive count from selectDataCount rejects the save.
     * hiredate is normalised to the start of its day in date-time text, and groupMemberList is
     * rebuilt from the criteria.
     */
    private void checked(DdGroup ddGroup) {
        int count = ddGroupMapper.selectDataCount(ddGroup);
        if(count>0){
            throw new IllegalArgumentException("组名已存在");
        }
        if(StringUtils.isNotEmpty(ddGroup.getHiredate())){
            // parseDateTime needs full date-time text; the result keeps the day and sets the time
            // to midnight, and queryPerson normalises its input the same way.
            ddGroup.setHiredate(DateUtil.formatDateTime(DateUtil.beginOfDay(DateUtil.parseDateTime(ddGroup.getHiredate()))));
        }
        //组成员
        this.pushDdGroupMembers(ddGroup);
    }

    /**
     * Turns the group's criteria into the member lists to save. Each excluded member gets
     * memberType 0, a new id and status "add". Each matching person whose code is not excluded
     * gets memberType 1, a new id and status "add". An empty active list throws. If the owner is
     * not among the active codes, an owner row is appended, with company and department taken from
     * a request context built for the owner's code. The result replaces groupMemberList.
     */
    private void pushDdGroupMembers(DdGroup ddGroup) {
        // Type 0 turns paging off, so page 1 and size 100 are not applied and every match is
        // returned.
        List<DdGroupMember> ddGroupMembers = this.getDdGroupMembers(ddGroup, 0, 1, 100);
        List<DdGroupMember> groupMemberList = new ArrayList<>();
        List<DdGroupMember> deleteMemberList = ddGroup.getDeleteMemberList();
        for(DdGroupMember groupMember : deleteMemberList){
            groupMember.setMemberType(0);
            groupMember.setId(primarykeyservice.generateSnowId());
            groupMember.set__status("add");
        }
        // Example: matches [A,B,C] with excluded [B] give the active list [A,C].
        if(!deleteMemberList.isEmpty()){
            List<String> delEmpList = deleteMemberList.stream().map(DdGroupMember::getEmployeeCode).collect(Collectors.toList());
            for(DdGroupMember groupMember : ddGroupMembers){
                if(!delEmpList.contains(groupMember.getEmployeeCode())){
                    groupMember.setMemberType(1);
                    groupMember.setId(primarykeyservice.generateSnowId());
                    groupMember.set__status("add");
                    groupMemberList.add(groupMember);
                }
            }
        }else {
            for(DdGroupMember groupMember : ddGroupMembers){
                groupMember.setMemberType(1);
                groupMember.setId(primarykeyservice.generateSnowId());
                groupMember.set__status("add");
                groupMemberList.add(groupMember);
            }
        }
        if(groupMemberList.isEmpty()){
            throw new IllegalArgumentException("按条件获取的组成员为空");
        }
        List<String> list = groupMemberList.stream().map(DdGroupMember::getEmployeeCode).collect(Collectors.toList());
        //如果群主不存在列表中，插入群主
        if(!list.contains(ddGroup.getOwnerCode())){
            DdGroupMember groupMember = new DdGroupMember();
            IExtensionRequest contextRequst = ExtensionRequestHelper.createExtensionServiceRequest(ddGroup.getOwnerCode());
            groupMember.setCompanyCode(contextRequst.getUnitCode());
            groupMember.setCompanyName(contextRequst.getUnitName());
            groupMember.setDeptCode(contextRequst.getOrgCode());
            groupMember.setDeptName(contextRequst.getOrgName());
            groupMember.setEmployeeCode(ddGroup.getOwnerCode());
            groupMember.setEmployeeName(ddGroup.getOwnerName());
            groupMember.setId(primarykeyservice.generateSnowId());
            groupMember.setMemberType(1);
            groupMember.set__status("add");
            groupMemberList.add(groupMember);
        }
        ddGroup.setGroupMemberList(groupMemberList);
    }

    /**
     * Loads the group with the given id as a list from selectDatas. It strips the stored trailing
     * comma from deptCode and attaches each group's excluded members (memberType 0) as
     * deleteMemberList.
     */
    @Override
    public List<DdGroup> detail(IExtensionRequest contextRequst, Long id) {
        DdGroup ddGroup = new DdGroup();
        ddGroup.setId(id);
        List<DdGroup> ddGroups = ddGroupMapper.selectDatas(ddGroup);
        for(DdGroup group : ddGroups){
            String deptCode = group.getDeptCode();
            if (StringUtils.isNotEmpty(deptCode) && deptCode.endsWith(",")) {
                group.setDeptCode(deptCode.substring(0, deptCode.length() - 1));
            }
            // 补充剔除的员工
            DdGroupMember ddGroupMember = new DdGroupMember();
            ddGroupMember.setGroupId(group.getId());
            ddGroupMember.setMemberType(0);
            List<DdGroupMember> ddGroupMembers = ddGroupMemberMapper.queryDatas(ddGroupMember);
            group.setDeleteMemberList(ddGroupMembers);
        }
        return ddGroups;
    }

    /**
     * Lists candidate members for a group form. When an id is given and all fifteen filter fields
     * equal the stored group's, the saved member rows are returned with paging. They are filtered
     * by delEmpCodes when given, otherwise limited to memberType 1, and narrowed by the department
     * tree, employee code and name. In every other case the persons matching the dto's criteria
     * are queried live with paging.
     */
    @Override
    public List<DdGroupMember> queryPerson(IExtensionRequest iRequest, DdGroup dto, int page, int pageSize) {
        // Normalised the same way as in checked, so a hiredate saved by edit compares equal to the
        // incoming one.
        if(StringUtils.isNotEmpty(dto.getHiredate())){
            dto.setHiredate(DateUtil.formatDateTime(DateUtil.beginOfDay(DateUtil.parseDateTime(dto.getHiredate()))));
        }
        if(dto.getId()!=null){
            DdGroup dbGroup = selectByPrimaryKey(iRequest, dto);
            // Empty or null text becomes "" and a missing age or gender becomes 111 on both sides,
            // so a value absent on each side counts as equal.
            String dbc = StringUtils.isNotEmpty(dbGroup.getCompanyCode())?dbGroup.getCompanyCode():"";
            String dbd = StringUtils.isNotEmpty(dbGroup.getDeptCode())?dbGroup.getDeptCode():"";
            String dbs = StringUtils.isNotEmpty(dbGroup.getStaffRank())?dbGroup.getStaffRank():"";
            String dbo = StringUtils.isNotEmpty(dbGroup.getOccupation())?dbGroup.getOccupation():"";
            String dbl = StringUtils.isNotEmpty(dbGroup.getStaffLevel())?dbGroup.getStaffLevel():"";
            String dba = StringUtils.isNotEmpty(dbGroup.getAddress())?dbGroup.getAddress():"";
            String dbp = StringUtils.isNotEmpty(dbGroup.getPositCode())?dbGroup.getPositCode():"";
            String dbps = StringUtils.isNotEmpty(dbGroup.getPoliticalStatus())?dbGroup.getPoliticalStatus():"";
            String dbh = StringUtils.isNotEmpty(dbGroup.getHiredate())?dbGroup.getHiredate():"";
            String dbm = StringUtils.isNotEmpty(dbGroup.getMarriage())?dbGroup.getMarriage():"";
            int dbat = dbGroup.getAgeTo()!=null?(dbGroup.getAgeTo().intValue()):111;
            int dbaf = dbGroup.getAgeFrom()!=null?(dbGroup.getAgeFrom().intValue()):111;
            long dbg = dbGroup.getGender()!=null?(dbGroup.getGender().longValue()):111;
            String dbe = StringUtils.isNotEmpty(dbGroup.getEmployeeCode())?dbGroup.getEmployeeCode():"";
            String dbem = StringUtils.isNotEmpty(dbGroup.getEmployeeName())?dbGroup.getEmployeeName():"";

            String dbc1 = StringUtils.isNotEmpty(dto.getCompanyCode())?dto.getCompanyCode():"";
            String dbd1 = StringUtils.isNotEmpty(dto.getDeptCode())?dto.getDeptCode():"";
            String dbs1 = StringUtils.isNotEmpty(dto.getStaffRank())?dto.getStaffRank():"";
            String dbo1 = StringUtils.isNotEmpty(dto.getOccupation())?dto.getOccupation():"";
            String dbl1 = StringUtils.isNotEmpty(dto.getStaffLevel())?dto.getStaffLevel():"";
            String dba1 = StringUtils.isNotEmpty(dto.getAddress())?dto.getAddress():"";
            String dbp1 = StringUtils.isNotEmpty(dto.getPositCode())?dto.getPositCode():"";
            String dbps1 = StringUtils.isNotEmpty(dto.getPoliticalStatus())?dto.getPoliticalStatus():"";
            String dbh1 = StringUtils.isNotEmpty(dto.getHiredate())?dto.getHiredate():"";
            String dbm1 = StringUtils.isNotEmpty(dto.getMarriage())?dto.getMarriage():"";
            int dbat1 = dto.getAgeTo()!=null?(dto.getAgeTo().intValue()):111;
            int dbaf1 = dto.getAgeFrom()!=null?(dto.getAgeFrom().intValue()):111;
            long dbg1 = dto.getGender()!=null?(dto.getGender().longValue()):111;
            String dbe1 = StringUtils.isNotEmpty(dto.getEmployeeCode())?dto.getEmployeeCode():"";
            String dbem1 = StringUtils.isNotEmpty(dto.getEmployeeName())?dto.getEmployeeName():"";

            if(dbc.equals(dbc1) && dbd.equals(dbd1) && dbs.equals(dbs1) && dbo.equals(dbo1) && dbl.equals(dbl1)
                    && dba.equals(dba1) && dbp.equals(dbp1) && dbps.equals(dbps1) && dbh.equals(dbh1) && dbm.equals(dbm1)
                    && dbat==dbat1 && dbaf==dbaf1 && dbg==dbg1 && dbe.equals(dbe1) && dbem.equals(dbem1)){
                DdGroupMember ddGroupMember = new DdGroupMember();
                ddGroupMember.setGroupId(dto.getId());
                if (StringUtils.isNotEmpty(dto.getDelEmpCodes())){
                    ddGroupMember.setDelEmpCodes(dto.getDelEmpCodes());
                }else{
                    ddGroupMember.setMemberType(1);
                }
                if (StringUtils.isNotEmpty(dto.getDeptCode())){
                    // Each listed department is widened to itself and all its descendants before
                    // the member query.
                    String[] deptCodes = dto.getDeptCode().split(",");
                    if(CollUtil.isNotEmpty(Arrays.asList(deptCodes))){
                        Set<String> deptCodeList = new HashSet<>();
                        for (String deptCode : deptCodes){
                            this.queryDescendantDept(deptCodeList,deptCode);
                        }
                        if(CollectionUtil.isNotEmpty(deptCodeList)){
                            ddGroupMember.setDeptCodeList(Lists.newArrayList(deptCodeList));
                        }
                    }
                }
                if (StringUtils.isNotEmpty(dto.getEmployeeCode())){
                    ddGroupMember.setEmployeeCode(dto.getEmployeeCode());
                }
                if (StringUtils.isNotEmpty(dto.getEmployeeName())){
                    ddGroupMember.setEmployeeName(dto.getEmployeeName());
                }
                ddGroupMember.setOwnerCode(dto.getOwnerCode());
                // Paging applies to the queryDatas call directly after it.
                PageHelper.startPage(page, pageSize);
                List<DdGroupMember> ddGroupMembers = ddGroupMemberMapper.queryDatas(ddGroupMember);
                return ddGroupMembers;
            }
        }
        // getDdGroupMembers with type 1 pages the live person query.
        return this.getDdGroupMembers(dto,1,page,pageSize);
    }

    /**
     * Re-evaluates one employee against every enabled group and skips groups the employee owns.
     * Each group's criteria, narrowed to this employee's code, are queried. Depending on whether a
     * match remains and whether a stored member row exists, the employee is removed from the chat
     * and marked excluded, added with a new row, re-activated, or left alone. Each remote outcome
     * goes into memberStatus. A failure in one group is logged and the loop continues, and changed
     * rows are saved at the end under an "admin" request context.
     */
    @Override
    public void autoDealGroup(Employee employee) {
        if(StringUtils.isEmpty(employee.getEmployeeCode())){
            return;
        }
        DdGroup order = new DdGroup();
        order.setStatus("已启用");
        List<DdGroup> ddGroups = ddGroupMapper.selectDatas(order);
        List<DdGroupMember> updateList = new ArrayList<>();
        List<DdGroupMember> deleteList = new ArrayList<>();
        for(DdGroup ddGroup : ddGroups){
            try {
                if(StringUtils.isNotEmpty(ddGroup.getOwnerCode()) && ddGroup.getOwnerCode().equals(employee.getEmployeeCode())){
                    continue;
                }
                // This changes only the in-memory group loaded above, to narrow its criteria; the
                // group row itself is not saved.
                ddGroup.setEmployeeCode(employee.getEmployeeCode());
                List<DdGroupMember> dbQueryMembers = this.getDdGroupMembers(ddGroup, 0, 1, 100);
                DdGroupMember owerMember = null;
                // The first returned row whose code differs from the employee's is taken out of
                // the list, and the first remaining row, if any, is then treated as the employee's
                // match.
                for(DdGroupMember dbQueryMember : dbQueryMembers){
                    if(!dbQueryMember.getEmployeeCode().equals(employee.getEmployeeCode())){
                        owerMember = dbQueryMember;
                        break;
                    }
                }
                dbQueryMembers.remove(owerMember);
                DdGroupMember dbQueryMember = null;
                if(!dbQueryMembers.isEmpty()){
                    dbQueryMember = dbQueryMembers.get(0);
                }
                //有效关联成员
                DdGroupMember qo = new DdGroupMember();
                qo.setGroupId(ddGroup.getId());
                // No memberType filter is set, so this finds the employee's stored row whether it
                // is active or excluded.
                List<DdGroupMember> dbMembers = ddGroupMemberMapper.queryDatas(qo);
                DdGroupMember dbMember = null;
                for(DdGroupMember groupMember : dbMembers){
                    if(groupMember.getEmployeeCode().equals(employee.getEmployeeCode())){
                        dbMember = groupMember;
                        break;
                    }
                }
                // No match: an active stored row is flipped to excluded and removed from the chat;
                // a missing or already excluded row needs nothing.
                if(dbQueryMember==null ){
                    if(dbMember!=null && dbMember.getMemberType()!=null && dbMember.getMemberType().intValue()==1){
                        dbMember.set__status("update");
                        dbMember.setMemberType(0);
                        try {
                            // 更新钉钉群成员
                            OapiChatUpdateRequest updateReq1 = new OapiChatUpdateRequest();
                            updateReq1.setChatid(ddGroup.getChatId());
                            updateReq1.setDelUseridlist(Lists.newArrayList(dbMember.getEmployeeCode()));
                            OapiChatUpdateResponse updateRsp1 = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq1);
                            if (updateRsp1==null){
                                throw new IllegalArgumentException("移出群成员异常");
                            }
                            if (!updateRsp1.isSuccess()){
                                throw new IllegalArgumentException(updateRsp1.getErrmsg());
                            }
                            dbMember.setMemberStatus("移出成功");
                        } catch (Exception ex) {
                            dbMember.setMemberStatus("移出失败");
                            logger.error("移出群"+ddGroup.getGroupName()+"成员"+dbMember.getEmployeeCode()+"异常",ex);
                        }
                        deleteList.add(dbMember);
                    }
                    continue;
                }
                // Match but no stored row: a new active row for this group and chat is built from
                // the query result, and the employee is added to the chat.
                if(dbMember==null){
                    dbQueryMember.setId(primarykeyservice.generateSnowId());
                    dbQueryMember.setMemberType(1);
                    dbQueryMember.set__status("add");
                    dbQueryMember.setChatId(ddGroup.getChatId());
                    dbQueryMember.setOpenConversationId(ddGroup.getOpenConversationId());
                    dbQueryMember.setGroupId(ddGroup.getId());
                    try {
                        OapiChatUpdateRequest updateReq1 = new OapiChatUpdateRequest();
                        updateReq1.setChatid(ddGroup.getChatId());
                        updateReq1.setAddUseridlist(Lists.newArrayList(dbQueryMember.getEmployeeCode()));
                        OapiChatUpdateResponse updateRsp1 = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq1);
                        if (updateRsp1==null){
                            throw new IllegalArgumentException("添加群成员异常");
                        }
                        if (!updateRsp1.isSuccess()){
                            throw new IllegalArgumentException(updateRsp1.getErrmsg());
                        }
                        dbQueryMember.setMemberStatus("添加成功");
                    } catch (Exception ex) {
                        dbQueryMember.setMemberStatus("添加失败");
                        logger.error("添加群"+ddGroup.getGroupName()+"成员"+dbQueryMember.getEmployeeCode()+"异常",ex);
                    }
                    updateList.add(dbQueryMember);
                    continue;
                }
                // Match with an active row: nothing changes. Otherwise the excluded row is
                // re-activated below.
                if(dbMember.getMemberType()!=null && dbMember.getMemberType().intValue()==1){
                    continue;
                }
                dbMember.setMemberType(1);
                dbMember.set__status("update");
                try {
                    // 更新钉钉群成员
                    OapiChatUpdateRequest updateReq1 = new OapiChatUpdateRequest();
                    updateReq1.setChatid(ddGroup.getChatId());
                    updateReq1.setAddUseridlist(Lists.newArrayList(dbMember.getEmployeeCode()));
                    OapiChatUpdateResponse updateRsp1 = dingDingService.execute("https://oapi.dingtalk.com/chat/update", updateReq1);
                    if (updateRsp1==null){
                        throw new IllegalArgumentException("添加群成员异常");
                    }
                    if (!updateRsp1.isSuccess()){
                        throw new IllegalArgumentException(updateRsp1.getErrmsg());
                    }
                    dbMember.setMemberStatus("添加成功");
                } catch (Exception ex) {
                    dbMember.setMemberStatus("添加失败");
                    logger.error("添加群"+ddGroup.getGroupName()+"成员"+dbMember.getEmployeeCode()+"异常",ex);
                }
                updateList.add(dbMember);
            } catch (Exception ex) {
                logger.error("自动处理群"+ddGroup.getGroupName()+"信息异常",ex);
            }
        }
        // Rows are saved once, after all groups are processed; a batchUpdate failure here escapes
        // the method and rolls back both lists.
        IExtensionRequest contextRequst = ExtensionRequestHelper.createExtensionServiceRequest("admin");
        if(!updateList.isEmpty()){
            ddGroupMemberService.batchUpdate(contextRequst,updateList);
        }
        if(!deleteList.isEmpty()){
            ddGroupMemberService.batchUpdate(contextRequst,deleteList);
        }
    }

    /**
     * Runs the person query for the group's criteria. deptCode is split on commas, blank parts are
     * dropped, and each code is widened with its descendants into deptCodeList on the dto. Type 1
     * pages the query with page and pageSize; any other type returns every match.
     */
    private List<DdGroupMember> getDdGroupMembers(DdGroup dto, int type, int page, int pageSize) {
        // 包括后代组织
        if(StringUtils.isNotEmpty(dto.getDeptCode())){
            // Example: "D1,,D2" splits into D1, "" and D2, and removeBlank keeps only D1 and D2.
            List<String> deptCodes = Lists.newArrayList(dto.getDeptCode().split(","));
            deptCodes = (List<String>) CollUtil.removeBlank(deptCodes);
            if(CollUtil.isNotEmpty(deptCodes)){
                Set<String> deptCodeList = new HashSet<>();
                for (String deptCode : deptCodes){
                    this.queryDescendantDept(deptCodeList,deptCode);
                }
                if(CollectionUtil.isNotEmpty(deptCodeList)){
                    dto.setDeptCodeList(Lists.newArrayList(deptCodeList));
                }
            }
        }
        if(type==1){
            PageHelper.startPage(page, pageSize);
        }
        List<DdGroupMember> ddGroupMembers = ddGroupMemberMapper.queryPerson(dto);
        return ddGroupMembers;
    }

    /**
     * Records the given people as excluded from group sendId by inserting them as new memberType 0
     * rows with fresh ids; no DingTalk call is made here.
     */
    @Override
    public void deletePerson(IExtensionRequest iRequest, List<DdGroupMember> dto, Long sendId) {
        for(DdGroupMember groupMember : dto){
            groupMember.setId(primarykeyservice.generateSnowId());
            groupMember.setGroupId(sendId);
            groupMember.setMemberType(0);
            groupMember.set__status("add");
        }
        ddGroupMemberService.batchUpdate(iRequest, dto);
    }

    /**
     * Turns the given rows back into active members (memberType 1) by updating them under their
     * existing ids; no DingTalk call is made here.
     */
    @Override
    public void removeDeletePerson(IExtensionRequest iRequest, List<DdGroupMember> dto) {
        for(DdGroupMember groupMember : dto){
            groupMember.setMemberType(1);
            groupMember.set__status("update");
        }
        ddGroupMemberService.batchUpdate(iRequest, dto);
    }

    /**
     * Returns every excluded row (memberType 0) of the group whose id is dto.getId().
     */
    @Override
    public List<DdGroupMember> queryDelPerson(IExtensionRequest iRequest, DdGroup dto, int page, int pageSize) {
        DdGroupMember groupMember = new DdGroupMember();
        groupMember.setGroupId(dto.getId());
        groupMember.setMemberType(0);
        List<DdGroupMember> ddGroupMembers = ddGroupMemberMapper.queryDatas(groupMember);
        return ddGroupMembers;
    }

    /**
     * Collects unitCode and all its descendant units into unitCodes. Every org unit is loaded once
     * per call with an empty criteria object, and the tree is then walked in memory. The root is
     * added only if at least one unit was loaded, and it is walked only if it was not already in
     * the set.
     */
    public void queryDescendantDept(Set<String> unitCodes, String unitCode) {
        HrOrgUnit orgUnit = new HrOrgUnit();
        List<HrOrgUnit> hrOrgUnits = ddGroupMapper.selectByCon(orgUnit);
        if (CollectionUtil.isNotEmpty(hrOrgUnits)) {
            if (unitCodes.add(unitCode)) {
                queryDescendantDept(unitCodes, hrOrgUnits, unitCode);
            }
        }
    }

    /**
     * Depth-first walk over the children whose parentCode equals unitCode. When Set.add returns
     * false the unit is not walked again, so overlapping roots or a cycle in the parent links
     * cannot recurse forever. Example: A is parent of B and C, and B is parent of D, which gives
     * {A, B, C, D}.
     */
    private void queryDescendantDept(Set<String> unitCodes, List<HrOrgUnit> hrOrgUnits, String unitCode) {
        List<HrOrgUnit> orgUnits = hrOrgUnits.stream().filter(x -> StringUtils.isNotBlank(x.getParentCode()) && unitCode.equals(x.getParentCode())).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(orgUnits)) {
            for (HrOrgUnit orgUnit : orgUnits) {
                String code = orgUnit.getUnitCode();
                if (unitCodes.add(code)) {
                    queryDescendantDept(unitCodes, hrOrgUnits, code);
                }
            }
        }
    }
}
