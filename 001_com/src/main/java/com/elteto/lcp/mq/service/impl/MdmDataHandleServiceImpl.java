/*
 * Applies master-data messages to local HR and dictionary tables. handleMqData lowercases the
 * message key and sends the record to one upsert routine per entity: company, department (org
 * unit), position, employee, employee assignment, dictionary type or dictionary value. Each
 * routine casts the payload to a map, looks for an existing row through a probe object and copies
 * the message fields onto it. It then inserts a new row or updates the loaded one by primary key.
 * Company and department records are first filtered by datatype against the MDM_DATATYPE_RANGE
 * code list. Employee and assignment writes register after-commit hooks that hand group
 * assignment, account push and org-unit cache refreshes to the thread pool. Dictionary values may
 * arrive before their dictionary type; handleDataDictType later moves them onto the new type's
 * codeId.
 */
package com.elteto.lcp.mq.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.cache.impl.HrOrgUnitCache;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.dingding.service.IDdGroupService;
import com.elteto.lcp.mq.service.MqHandleAbstractService;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.cache.impl.SysCodeCache;
import com.zennomex.hap.fnd.dto.Company;
import com.zennomex.hap.fnd.mapper.CompanyMapper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.hr.mapper.EmployeeAssignMapper;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.mapper.PositionMapper;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.mapper.CodeMapper;
import com.zennomex.hap.system.mapper.CodeValueMapper;
import com.zennomex.hap.system.service.ICodeService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * rollbackFor = Exception.class makes handleMqData roll back on checked exceptions as well. The
 * private handlers run inside that same transaction because they are called directly, and every
 * registerSynchronization call below needs that transaction to be active.
 */
@Transactional(rollbackFor = Exception.class)
public class MdmDataHandleServiceImpl extends MqHandleAbstractService {


    private Logger log = LoggerFactory.getLogger(MdmDataHandleServiceImpl.class);



    /**
     * Payload key for the datatype that drives the company and department filtering; each
     * org-structure entity also stores it as its dataType.
     */
    public static final String MDM_KEY_DATA_TYPE = "datatype";
    /**
     * mdm_code
     */
    public static final String MDM_KEY_MDM_CODE = "mdm_code";

    /**
     * A string form of exactly "0.0" marks a record enabled (Y); any other value, absence
     * included, gives N.
     */
    public static final String MDM_KEY_MDM_SEAL = "mdm_seal";

    public static final String MDM_KEY_PK_ORG = "pk_org";

    /**
     * In handleOrg this is the parent unit; when it is empty, pk_org is used as the parent
     * instead.
     */
    public static final String MDM_KEY_PK_FATHERORG = "pk_fatherorg";


    /**
     * Read raw into attribute14 of org units, while positions and assignments read pk_dept through
     * getCode.
     */
    public static final String MDM_KEY_PK_DEPT = "pk_dept";


    @Autowired
    private OrgUnitMapper orgUnitMapper;

    @Autowired
    private PositionMapper positionMapper;

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private EmployeeAssignMapper employeeAssignMapper;

    @Autowired
    private CompanyMapper companyMapper;


    @Autowired
    private CodeMapper codeMapper;


    @Autowired
    private CodeValueMapper codeValueMapper;

    /**
     * Dictionary cache, cleared with remove(code) and loaded with reload(codeId) after dictionary
     * writes.
     */
    @Autowired
    private SysCodeCache codeCache;

    /**
     * Supplies the codeId for a dictionary value whose dictionary type does not exist yet.
     */
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;


    @Autowired
    private IMessagePublisher messagePublisher;


    /**
     * handleOrg calls refresh inside the transaction, while assignment changes call refreshSync
     * from after-commit pool tasks.
     */
    @Autowired
    private HrOrgUnitCache hrOrgUnitCache;

    /**
     * Runs the after-commit side effects off the message thread, so their failures cannot roll
     * back the message's writes.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private IDdGroupService ddGroupService;

    @Autowired
    private IRoleService roleService;

    @Autowired
    private ICodeService codeService;



    /**
     * Because the key is lowercased, "HR_ORG" and "hr_org" both reach handleCompany. Keys not
     * listed fall through with no action. The method returns true for ignored keys and
     * filtered-out records alike; only an exception from a handler reaches the caller as a
     * failure.
     */
    @Override
    public boolean handleMqData(RabbitMqVo message) {

        switch (message.getKey().toLowerCase()) {
            //组织(公司)
            case "hr_org":
            case "carrier_org":
            case "dfwlghr_org":
            case "dfwlg_out_org":
                handleCompany(message);
                break;
            //部门(组织)
            case "hr_dept":
            case "carrier_dept":
            case "dfwlghr_dept":
            case "dfwlg_out_dept":
                handleOrg(message);
                break;
            //岗位
            case "hr_post":
            case "carrier_post":
            case "dfwlghr_post":
            case "dfwlg_out_post":
                handlePosition(message);
                break;
            //员工
            case "hr_personnel":
            case "carrier_personnel":
            case "dfwlghr_personnel":
            case "dfwlg_out_personnel":
                handleEmp(message);
                break;
            //员工任岗信息(员工岗位信息)
            case "hr_psnjob":
            case "carrier_psnjob":
            case "dfwlghr_psnjob":
            case "dfwlg_out_psnjob":
                handleEmployeeAssign(message);
                break;
            //数据字典类型
            case "dict_enumtype":
            case "dfwlgdict_enumtype":
                handleDataDictType(message);
                break;
            //数据字典
            case "dict_enum":
            case "dfwlgdict_enum":
                handleDataDict(message);
                break;
        }
        return true;
    }

    /**
     * 组织处理
     * @param message
     */
    private void handleOrg(RabbitMqVo message) {

        Object obj = message.getData();
        // The cast checks only that the payload is a Map; the key and value types are not checked.
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("组织信息(mdm部门):{}",map);

        String dataTypeCode = MqHandleAbstractService.getCode(map,MDM_KEY_DATA_TYPE);

        //物流商部门且dataType为0时不处理，其余情况根据值列表判断是否继续执行
        if (
                !("carrier_dept".equalsIgnoreCase(message.getKey()) || "dfwlg_out_dept".equalsIgnoreCase(message.getKey()))
                || !"0".equals(dataTypeCode)
        ) {
            // With C meaning the key is carrier_dept or dfwlg_out_dept, the three checks work out
            // as follows. C with datatype "0" is skipped by the outer if. C with any other
            // datatype is written whatever the list holds. Any other key with a datatype other
            // than "0" is written only if the list contains it, and with "0" only if the list is
            // null or contains "0". Example: key hr_dept, datatype "3", list ["1","2"] returns at
            // the next check.
            List<String> vList = codeService.getCodeValueList(null, "MDM_DATATYPE_RANGE");
            if (
                //不为物流商部门
                !("carrier_dept".equalsIgnoreCase(message.getKey()) || "dfwlg_out_dept".equalsIgnoreCase(message.getKey()))
                //不为默认数据范围
                && !"0".equals(dataTypeCode)
                //值列表为空或者值列表不包含dataType
                && (vList == null || (vList!= null && !vList.contains(dataTypeCode)))
            ) {
                return;
            }
            if (vList != null && !vList.contains(dataTypeCode)
                    //不为物流商部门
                    && !("carrier_dept".equalsIgnoreCase(message.getKey()) || "dfwlg_out_dept".equalsIgnoreCase(message.getKey()))) {
                // Reached only for a key outside C with datatype "0" when the list exists but
                // lacks "0"; the previous check already returned for every other datatype outside
                // the list.
                return;
            }
            // The upsert key is mdm_code, stored in attribute15. The probe carries only that
            // field, and a row that is found is reused, so its unitId turns the write below into
            // an update.
            HrOrgUnit org = new HrOrgUnit();
            org.setAttribute15(map.getOrDefault(MDM_KEY_MDM_CODE,"").toString());
            HrOrgUnit resultOrg = orgUnitMapper.selectOne(org);
            if (resultOrg != null) {
                org = resultOrg;
            }
            org.setUnitCode(map.getOrDefault("code","").toString());
            // String.valueOf copes with a numeric payload: a Double 0.0 prints as "0.0" and
            // enables the unit, while an integer 0 or the text "0" gives N.
            String enabledFlag = String.valueOf(map.getOrDefault(MDM_KEY_MDM_SEAL,"")).equals("0.0")? "Y":"N";
            org.setEnabledFlag(enabledFlag);
            org.setName(map.getOrDefault("name","").toString());
            org.setDescription(map.getOrDefault("description","").toString());
            // Empty principal, charger and host values are stored as null rather than as empty
            // strings; getCode runs twice, once for the test and once for the value.
            org.setMainCharge(MqHandleAbstractService.getCode(map,"principal").equals("")? null:MqHandleAbstractService.getCode(map,"principal"));
            org.setPartCharge(MqHandleAbstractService.getCode(map,"charger").equals("")? null:MqHandleAbstractService.getCode(map,"charger"));
            org.setBusinessType(MqHandleAbstractService.getCode(map,"busitype"));
            org.setDeptType(MqHandleAbstractService.getCode(map,"depttype"));
            org.setDeptLevel(MqHandleAbstractService.getCode(map,"deptlevel"));
            org.setCompanyCodes(MqHandleAbstractService.getCode(map,MDM_KEY_PK_ORG));
            // pk_fatherorg wins when it is non-empty, otherwise pk_org is used. The result is
            // cleared when it is empty or equal to the unit's own code, so a unit never names
            // itself as parent. Example: code "D01", pk_fatherorg "", pk_org "D01" gives null;
            // pk_fatherorg "D00" gives "D00".
            String parentCode = MqHandleAbstractService.getCode(map,MDM_KEY_PK_FATHERORG).equals("")?MqHandleAbstractService.getCode(map,MDM_KEY_PK_ORG):MqHandleAbstractService.getCode(map,MDM_KEY_PK_FATHERORG);
            if (parentCode.equals("") || parentCode.equals(org.getUnitCode())) {
                parentCode = null;
            }
            org.setParentCode(parentCode);
            org.setHostCode(MqHandleAbstractService.getCode(map,"host").equals("")? null:MqHandleAbstractService.getCode(map,"host"));
            org.setCreateDate(map.getOrDefault("createdate","").toString());
            org.setShortName(map.getOrDefault("shortname","").toString());
            org.setDeptStaffing(map.getOrDefault("deptstaffing","").toString());
            org.setMnecode(map.getOrDefault("mnecode","").toString());
            org.setTel(map.getOrDefault("tel","").toString());
            org.setAddress(map.getOrDefault("address","").toString());
            org.setDeptCancelDate(map.getOrDefault("deptcanceldate","").toString());
            org.setDeptDuty(map.getOrDefault("deptduty","").toString());
            org.setAttribute14(map.getOrDefault(MDM_KEY_PK_DEPT,"").toString());
            org.setDataType(dataTypeCode);
            //物流部门主键，若为物流商，则传递此参数
            org.setDfDeptCode(map.get("df_dept_code") == null ? null : map.get("df_dept_code").toString());

            // updateByPrimaryKey writes the whole row, so every field set above replaces the
            // stored value, empty strings included.
            if (org.getUnitId() == null) {
                orgUnitMapper.insertSelective(org);
            } else {
                orgUnitMapper.updateByPrimaryKey(org);
            }

            // Refreshes the entry for the unit code just written. This runs inside the
            // transaction, before commit, unlike the refreshes that assignment changes trigger.
            hrOrgUnitCache.refresh(org.getUnitCode());
        }
    }

    /**
     * Upserts an employee keyed by mdm_code in attribute15, publishes employee.change and
     * schedules group assignment and account push for after commit. Missing fields become empty
     * strings, except the dates, gender, certificate type and df_code, which are handled
     * separately.
     */
    private void handleEmp(RabbitMqVo message) {

        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("员工信息:{}",map);


        // parse reads a leading yyyy-MM-dd and ignores trailing text, so "1990-05-01 00:00:00"
        // gives 1990-05-01. Lenient parsing rolls "1990-13-01" over to 1991-01-01.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Employee emp = new Employee();

        emp.setAttribute15(map.getOrDefault(MDM_KEY_MDM_CODE,"").toString());
        Employee resultEmp = employeeMapper.selectOne(emp);
        if(resultEmp != null){
            emp = resultEmp;
        }
        emp.setEmployeeCode(map.getOrDefault("code","").toString());
        emp.setName(map.getOrDefault("name","").toString());
        String bornDate = map.getOrDefault("birthdate","").toString().trim();
        // On a parse failure the setter is not called: a new employee keeps null, a loaded one
        // keeps its stored date, and processing goes on. The two date blocks below behave the same
        // way.
        try {
            emp.setBornDate(StringUtils.isEmpty(bornDate)?null:sdf.parse(bornDate));
        } catch (ParseException e) {
            log.error("设置出生日期异常",e);
        }
        emp.setEmail(map.getOrDefault("email","").toString());
        emp.setMobil(map.getOrDefault("tel","").toString());
        String joinDate = map.getOrDefault("begindate","").toString().trim();
        try {
            emp.setJoinDate(StringUtils.isEmpty(joinDate)?null:sdf.parse(joinDate));
        } catch (ParseException e) {
            log.error("设置加入日期异常",e);
        }
        // Gender defaults to "1". A non-empty sex value must be a list of maps; the name of its
        // first entry is compared with "女" to give "2". Example: [{name: "女"}] gives "2", and
        // [{name: "男"}] gives "1".
        String sex = "1";
        if (!"".equals(map.getOrDefault("sex","").toString())) {
            List<Map<String,Object>> sexList = (List<Map<String, Object>>) map.getOrDefault("sex","");
            sex = sexList.get(0).getOrDefault("name","").toString().equals("女")?"2":"1";
        }
        emp.setGender(sex);
        emp.setCertificateId(map.getOrDefault("idnum","").toString());
        // Set on every message, so an update overwrites whatever status was stored.
        emp.setStatus("NORMAL");
        // The "ID" default applies only when the idtype key is absent; a present empty value stays
        // empty.
        emp.setCertificateType(map.getOrDefault("idtype","ID").toString());
        emp.setOfficePhone(map.getOrDefault("officephone","").toString());
        String joinworkdate = map.getOrDefault("joinworkdate","").toString().trim();
        try {
            emp.setJoinWorkDate(StringUtils.isEmpty(joinworkdate)?null:sdf.parse(joinworkdate));
        } catch (ParseException e) {
            log.error("设置入职日期异常",e);
        }
        emp.setHomePhone(map.getOrDefault("homephone","").toString());
        // endflag "Y" in any case becomes isInJob "N"; every other value, missing included, gives
        // "Y".
        String endflag = map.getOrDefault("endflag","").toString().equalsIgnoreCase("Y")?"N":"Y";
        emp.setIsInJob(endflag);
        String mdmSeal = map.getOrDefault(MDM_KEY_MDM_SEAL,"").toString().equalsIgnoreCase("0.0")?"Y":"N";
        emp.setEnabledFlag(mdmSeal);
        emp.setBelongCompany(MqHandleAbstractService.getCode(map,MDM_KEY_PK_ORG));
        emp.setAge(map.getOrDefault("age","").toString());
        emp.setNativePlace(map.getOrDefault("nativeplace","").toString());
        emp.setNationality(map.getOrDefault("nationality","").toString());
        emp.setPolity(map.getOrDefault("polity","").toString());
        emp.setHealth(map.getOrDefault("health","").toString());
        emp.setMarital(map.getOrDefault("marital","").toString());
        emp.setMarriagedate(map.getOrDefault("marriagedate","").toString());
        emp.setCharacterrpr(map.getOrDefault("characterrpr","").toString());
        emp.setPermanreside(map.getOrDefault("permanreside","").toString());
        emp.setCensusaddr(map.getOrDefault("censusaddr","").toString());
        emp.setEdu(map.getOrDefault("edu","").toString());
        emp.setAcademicDegree(map.getOrDefault("academic_degree","").toString());
        emp.setAddress(map.getOrDefault("address","").toString());
        emp.setUsedName(map.getOrDefault("usedname","").toString());
        emp.setContry(map.getOrDefault("contry","").toString());
        emp.setJoinPolityDate(map.getOrDefault("joinpolitydate","").toString());
        emp.setRetireDate(map.getOrDefault("retiredate","").toString());
        emp.setFileAddress(map.getOrDefault("fileaddress","").toString());
        emp.setRecruitSources(map.getOrDefault("recruit_sources","").toString());
        emp.setIncDecWorkyears(map.getOrDefault("inc_dec_workyears","").toString());
        emp.setOrgWorkYears(map.getOrDefault("org_workyears","").toString());
        emp.setWorkYears(map.getOrDefault("workyears","").toString());
        emp.setRegulDate(map.getOrDefault("regul_date","").toString());
        emp.setSocialSecurityNum(map.getOrDefault("social_security_num","").toString());
        emp.setUnionMember(map.getOrDefault("union_member","").toString());
        emp.setJoinSysDate(map.getOrDefault("joinsysdate","").toString());
        emp.setEndDate(map.getOrDefault("enddate","").toString());
        emp.setBankCard(map.getOrDefault("bankCard","").toString());
        emp.setAttribute14(map.getOrDefault("pk_psndoc","").toString());
        String dataTypeCode = MqHandleAbstractService.getCode(map,MDM_KEY_DATA_TYPE);
        emp.setDataType(dataTypeCode);
        emp.setSignAddr(map.getOrDefault("signaddr","").toString());
        // An absent df_code stays null rather than becoming an empty string.
        emp.setDfCode(map.get("df_code") == null ? null : map.get("df_code").toString());


        if (emp.getEmployeeId() == null) {
            employeeMapper.insertSelective(emp);
        } else {
            employeeMapper.updateByPrimaryKey(emp);
        }

        //自动分配行政组
        String employeeCode  = emp.getEmployeeCode();
        // afterCommit runs only when the transaction commits, so a rolled-back message schedules
        // neither task. The work then goes to the pool, and an exception there is only logged.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                taskExecutor.execute(() -> {
                    try {
                        // This one-second pause delays the pool task before it reads the employee.
                        // Any exception, including an interruption, is caught and logged.
                        Thread.sleep(1000);
                        Employee employee = new Employee();
                        employee.setEmployeeCode(employeeCode);
                        ddGroupService.autoDealGroup(employee);
                    } catch (Exception e) {
                        log.error("自动分配行政组异常, employeeCode:{}", employeeCode, e);
                    }
                });

            }
        });

        //同步到账号
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                // A separate pool task with its own pause, so account push and group assignment
                // run independently and may finish in either order.
                taskExecutor.execute(() -> {
                    try {
                        Thread.sleep(1000);
                        Employee employee = new Employee();
                        employee.setEmployeeCode(employeeCode);
                        roleService.autoPush(employee);
                    } catch (Exception e) {
                        log.error("同步到账号异常, employeeCode:{}", employeeCode, e);
                    }
                });

            }
        });

        // Published during the transaction, before either after-commit task has been started.
        messagePublisher.publish("employee.change",emp);

    }

    /**
     * 处理任岗信息
     * @param message
     */
    private void handleEmployeeAssign(RabbitMqVo message) {
        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("员工-岗位信息:{}",map);
        // String.valueOf does not throw for a key mapped to null, unlike toString; it yields the
        // text "null" instead.
        String ismainjob = String.valueOf(map.getOrDefault("ismainjob",""));
        String enableFlag = String.valueOf(map.getOrDefault("mdm_seal","")).equalsIgnoreCase("0.0")?"Y":"N";
        String endflag = String.valueOf(map.getOrDefault("endflag","")).equalsIgnoreCase("Y")?"N":"Y";
        String empCode = String.valueOf(map.getOrDefault("code",""));
        // The position and unit references go through getCode, while most other fields below are
        // copied as plain strings.
        String positionCode = MqHandleAbstractService.getCode(map,"pk_post");

        EmployeeAssign assign  = new EmployeeAssign();
        assign.setMdmCode(String.valueOf(map.getOrDefault("mdm_code","")));

        EmployeeAssign resultAssign = employeeAssignMapper.selectOne(assign);
        EmployeeAssign oldEmployeeAssign = null;
        if (resultAssign != null) {
            // assign becomes the same object as resultAssign. Without this clone, the field writes
            // below would also change the old snapshot, and refreshOrgUnitByDiff would never see a
            // level change.
            oldEmployeeAssign = (EmployeeAssign) ObjectUtil.clone(resultAssign);
            assign = resultAssign;
        }

        assign.setName(String.valueOf(map.getOrDefault("name","")));
        assign.setEmployeeCode(empCode);
        assign.setPrimaryPositionFlag(ismainjob);
        assign.setEnabledFlag(enableFlag);
        assign.setIsInJob(endflag);
        assign.setPositionCode(positionCode);
        assign.setUnitCode(MqHandleAbstractService.getCode(map,"pk_dept"));
        // pk_dept0 is written only when the key is present, so an update without it keeps the
        // stored zero-level unit. Levels one to five are overwritten every time, with the
        // getCodeOrDefault fallback of null when their key is missing.
        if (map.containsKey("pk_dept0")) {
            assign.setZeroLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept0",null) );
        }
        assign.setOneLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept1",null) );
        assign.setTwoLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept2",null) );
        assign.setThreeLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept3",null) );
        assign.setFourLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept4",null) );
        assign.setFiveLevelUnit(MqHandleAbstractService.getCodeOrDefault(map,"pk_dept5",null) );



        assign.setBeginDate(map.getOrDefault("begindate","").toString());
        assign.setEndDate(map.getOrDefault("enddate","").toString());
        assign.setPsncl(map.getOrDefault("psncl","").toString());
        assign.setPostseries(MqHandleAbstractService.getCode(map,"postseries"));
        assign.setStaffRank(map.getOrDefault("staff_rank","").toString());
        assign.setOccupation(map.getOrDefault("occupation","").toString());
        assign.setSeries(map.getOrDefault("series","").toString());
        assign.setWorkType(map.getOrDefault("worktype","").toString());
        assign.setTrnsType(map.getOrDefault("trnstype","").toString());
        assign.setTrnsReason(map.getOrDefault("trnsreason","").toString());
        assign.setCostCenter(map.getOrDefault("cost_center","").toString());
        assign.setProjectCode(map.getOrDefault("project_code","").toString());
        assign.setWorkplace(map.getOrDefault("workplace","").toString());
        assign.setPostStat(map.getOrDefault("poststat","").toString());
        assign.setIndividualStatus(map.getOrDefault("individual_status","").toString());
        assign.setDescription(map.getOrDefault("description","").toString());
        assign.setTrialFlag(map.getOrDefault("trial_flag","").toString());
        assign.setTrialType(map.getOrDefault("trial_type","").toString());
        assign.setJobGrade(map.getOrDefault("jobgrade","").toString());
        assign.setStaffRankStartdate(map.getOrDefault("staff_rank_startdate","").toString());
        assign.setJobType(map.getOrDefault("job_type","").toString());
        assign.setStaffClassifi(map.getOrDefault("staff_classifi","").toString());
        assign.setSalaryScale(map.getOrDefault("salary_scale","").toString());
        assign.setJobMode(map.getOrDefault("jobmode","").toString());
        assign.setDeposeMode(map.getOrDefault("deposemode","").toString());
        assign.setPkPsndoc(map.getOrDefault("pk_psndoc","").toString());
        String dataTypeCode = MqHandleAbstractService.getCode(map,MDM_KEY_DATA_TYPE);
        assign.setDataType(dataTypeCode);
        assign.setDfCode(map.get("df_code") == null ? null : map.get("df_code").toString());
        // A snapshot for the pool task, taken after every field is set, so later changes to assign
        // by the mapper calls are not seen; the refresh methods read only the unit levels.
        EmployeeAssign assignTemp = (EmployeeAssign) ObjectUtil.clone(assign);
        // A new row refreshes every level it names; an update refreshes only the levels that
        // changed, on both the old and the new side.
        if (assign.getAssignId() == null) {
            employeeAssignMapper.insertSelective(assign);
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    taskExecutor.execute(() -> refreshOrgUnitByAssign(assignTemp));
                }
            });

        } else {
            employeeAssignMapper.updateByPrimaryKey(assign);
            // An effectively final copy for the lambda. It is non-null here, because assignId is
            // only set on a row loaded by selectOne, and that load also fills oldEmployeeAssign.
            EmployeeAssign oldEmployeeAssignTemp = oldEmployeeAssign;

            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    taskExecutor.execute(() -> refreshOrgUnitByDiff(oldEmployeeAssignTemp, assignTemp));
                }
            });

        }

        //自动分配行政组
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                // The same group assignment as in handleEmp, keyed by the payload's code field,
                // scheduled for inserts and updates alike.
                taskExecutor.execute(() -> {
                    try {
                        Thread.sleep(1000);
                        Employee employee = new Employee();
                        employee.setEmployeeCode(empCode);
                        ddGroupService.autoDealGroup(employee);
                    } catch (Exception e) {
                        log.error("自动分配行政组异常, employeeCode:{}", empCode, e);
                    }
                });

            }
        });

        //同步到账号

        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                taskExecutor.execute(() -> {
                    try {
                        Thread.sleep(1000);
                        Employee employee = new Employee();
                        employee.setEmployeeCode(empCode);
                        roleService.autoPush(employee);
                    } catch (Exception e) {
                        log.error("同步到账号异常, employeeCode:{}", empCode, e);
                    }
                });

            }
        });
    }


    /**
     * 岗位处理
     * @param message
     */
    private void handlePosition(RabbitMqVo message) {


        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;

        log.info("岗位信息:{}",map);

        Position position = new Position();
        position.setAttribute15(map.getOrDefault(MDM_KEY_MDM_CODE,"").toString());
        Position resultPosition = positionMapper.selectOne(position);
        if (resultPosition != null) {
            position = resultPosition;
        }

        position.setPositionCode(map.getOrDefault("code","").toString());
        position.setName(map.getOrDefault("name","").toString());
        String enabledFlag = map.getOrDefault(MDM_KEY_MDM_SEAL,"").toString().equalsIgnoreCase("0.0")?"Y":"N";
        position.setEnabledFlag(enabledFlag);
        position.setUnitCode(MqHandleAbstractService.getCode(map,"pk_dept"));
        position.setCompanyCode(MqHandleAbstractService.getCode(map,MDM_KEY_PK_ORG));
        position.setSequenceCode(MqHandleAbstractService.getCode(map,"postseries"));
        position.setAttribute13(map.getOrDefault("pk_posts","").toString());
        position.setPoststd(map.getOrDefault("poststd","").toString());
        position.setPostStaffing(map.getOrDefault("poststaffing","").toString());
        position.setBuildDate(map.getOrDefault("builddate","").toString());
        position.setHrcancelDate(map.getOrDefault("hrcanceldate","").toString());
        position.setEmployment(map.getOrDefault("employment","").toString());
        position.setWorkType(map.getOrDefault("worktype","").toString());
        position.setIsKeyPost(map.getOrDefault("iskeypost","").toString());
        position.setWorkSumm(map.getOrDefault("worksumm","").toString());
        // pk_post is stored raw in attribute14, while pk_dept and pk_org go through getCode.
        position.setAttribute14(map.getOrDefault("pk_post","").toString());
        String dataTypeCode = MqHandleAbstractService.getCode(map,MDM_KEY_DATA_TYPE);
        position.setDataType(dataTypeCode);
        position.setDfPostCode(map.get("df_post_code") == null ? null : map.get("df_post_code").toString());

        if (position.getPositionId() == null) {
            positionMapper.insertSelective(position);
        } else {
            positionMapper.updateByPrimaryKey(position);
        }
    }



    /**
     * 处理公司(mdm组织类型)
     * @param message
     */
    private void handleCompany(RabbitMqVo message) {
        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("公司(mdm组织)信息:{}",map);


        List<String> vList = codeService.getCodeValueList(null,"MDM_DATATYPE_RANGE");
        String dataTypeCode = MqHandleAbstractService.getCode(map,MDM_KEY_DATA_TYPE);

        if (
                (!("carrier_org".equalsIgnoreCase(message.getKey()) || "dfwlg_out_org".equalsIgnoreCase(message.getKey()))
                        && !"0".equals(dataTypeCode))
                        && (vList == null || (vList!= null && !vList.contains(dataTypeCode)))
        ) {
            return;
        }
        if (vList != null && !vList.contains(dataTypeCode)
                //不为物流商公司/组织
                && !("carrier_org".equalsIgnoreCase(message.getKey()) || "dfwlg_out_org".equalsIgnoreCase(message.getKey()))) {
            return;
        }
        //物流商公司/组织且dataType为0时不处理
        if (!
                ("carrier_org".equalsIgnoreCase(message.getKey()) || "dfwlg_out_org".equalsIgnoreCase(message.getKey()))
                || !"0".equals(dataTypeCode)) {
            Company company = new Company();
            company.setAttribute15(map.getOrDefault("mdm_code","").toString());
            Company resultCompany = companyMapper.selectOne(company);
            if (resultCompany != null) {
                company = resultCompany;
            }
            company.setCompanyCode(map.getOrDefault("code","").toString());
            company.setCompanyFullName(map.getOrDefault("name","").toString());
            String shortName = map.getOrDefault("shortname","").toString();
            // An empty or missing shortname falls back to the full name, so the short name is
            // empty only when name is empty too.
            if (StrUtil.isEmpty(shortName)) {
                shortName = map.getOrDefault("name","").toString();
            }
            company.setCompanyShortName(shortName);
            // The parent org goes into attribute1 through getCode, while pk_org is stored raw in
            // attribute14.
            company.setAttribute1(MqHandleAbstractService.getCode(map,"pk_fatherorg"));
            company.setAttribute14(map.getOrDefault("pk_org","").toString());
            company.setDataType(dataTypeCode);
            String enabledFlag = map.getOrDefault(MDM_KEY_MDM_SEAL,"").toString().equalsIgnoreCase("0.0")?"Y":"N";
            company.setEnabledFlag(enabledFlag);
            //物流商组织主键，若为物流商，则传递此参数
            company.setDfOrgCode(map.get("df_org_code") == null ? null : map.get("df_org_code").toString());

            if (company.getCompanyId() == null) {
                companyMapper.insertSelective(company);
            } else {
                companyMapper.updateByPrimaryKey(company);
            }
        }
    }

    /**
     * 处理数据字典
     * @param message
     */
    private boolean handleDataDict(RabbitMqVo message) {
        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("数据字典信息:{}",map);
        String enumerationCode = map.getOrDefault("enumeration_code","").toString();
        String value = map.getOrDefault("code","").toString();
        String mdmCode = map.getOrDefault("mdm_code","").toString();
        String name = map.getOrDefault("name","").toString();
        String parentIdStr = MqHandleAbstractService.getCode(map,"parent_id");
        String mdmSeal = map.getOrDefault("mdm_seal","").toString().equalsIgnoreCase("0.0")?"Y":"N";

        // Only the first match is used when several dictionaries share the code.
        List<Code> resultCodes = codeMapper.selectByCode(enumerationCode);
        Code resultCode = null;
        if (CollUtil.isNotEmpty(resultCodes)) {
            resultCode = resultCodes.get(0);
        }
        //如果是非分发数据类型则忽略
        if (resultCode != null && "Y".equalsIgnoreCase(resultCode.getDistribute()) && StrUtil.isBlank(resultCode.getMdmCode())) {
            return true;
        }

        CodeValue codeValue = new CodeValue();
        codeValue.setMdmCode(mdmCode);

        CodeValue resultCodeValue = codeValueMapper.selectOne(codeValue);
        if (resultCodeValue != null) {
            codeValue = resultCodeValue;
        }

        // The codeId of an existing dictionary always wins. Otherwise a stored value keeps its id,
        // and only a brand-new value gets a generated one. Example: no dictionary and a new value
        // gives a generated id; no dictionary and an existing value keeps its previous id.
        if (resultCode == null && codeValue.getCodeId() == null) {
            codeValue.setCodeId(primaryKeyService.generateSnowId());
        }
        if (resultCode != null) {
            codeValue.setCodeId(resultCode.getCodeId());
        }
        codeValue.setCode(enumerationCode);
        codeValue.setValue(value);
        codeValue.setMeaning(name);
        codeValue.setEnabledFlag(mdmSeal);
        codeValue.setParentCodeValue(parentIdStr);



        if (codeValue.getCodeValueId() == null) {
            codeValueMapper.insertSelective(codeValue);
        } else {
            codeValueMapper.updateByPrimaryKey(codeValue);
        }
        // Eviction needs the dictionary's code, so it happens only when a dictionary was found.
        if (resultCode != null) {
            codeCache.remove(resultCode.getCode());
        }
        return true;
    }

    /**
     * 处理数据字典类型
     * @param message
     */
    private void handleDataDictType(RabbitMqVo message) {
        Object obj = message.getData();
        Map<String,Object> map = (Map<String,Object>)obj;
        log.info("数据字典信息:{}",map);
        String enumerationCode = map.getOrDefault("enumeration_code","").toString();
        String mdmSeal = map.getOrDefault("mdm_seal","").toString().equalsIgnoreCase("0.0")?"Y":"N";
        String name = map.getOrDefault("name","").toString();
        String mdmCode = map.getOrDefault("mdm_code","").toString();

        Code code = new Code();
        code.setCode(enumerationCode);
        Code resultCode = codeMapper.selectOne(code);
        if (resultCode != null) {
            code = resultCode;
        }
        code.setEnabledFlag(mdmSeal);
        code.setDescription(name);
        code.setMdmCode(mdmCode);
        code.setLastSyncTime(new Date());

        // For a new dictionary, values that handleDataDict stored earlier under the same code are
        // moved onto the new codeId, replacing any generated one, and then the cache is loaded.
        // Both steps use code.getCodeId(), which insertSelective must have filled.
        if (code.getCodeId() == null) {
            codeMapper.insertSelective(code);

            CodeValue temp = new CodeValue();
            temp.setCode(code.getCode());
            List<CodeValue> codeValueList = codeValueMapper.select(temp);
            if (CollUtil.isNotEmpty(codeValueList)) {
                for (CodeValue codeValue : codeValueList) {
                    codeValue.setCodeId(code.getCodeId());
                    codeValueMapper.updateByPrimaryKey(codeValue);
                }
            }
            codeCache.reload(code.getCodeId());
        } else {
            //如果是非分发数据类型则忽略
            if (resultCode != null && "Y".equalsIgnoreCase(resultCode.getDistribute()) && StrUtil.isBlank(resultCode.getMdmCode())) {
                return;
            }
            codeMapper.updateByPrimaryKey(code);
            codeCache.remove(code.getCode());
            codeCache.reload(code.getCodeId());
        }
    }


    /**
     * Refreshes levels zero to five in order, passing null levels through as they are; it runs
     * from the pool after a new assignment commits.
     */
    private void refreshOrgUnitByAssign(EmployeeAssign assign) {
        hrOrgUnitCache.refreshSync(assign.getZeroLevelUnit());
        hrOrgUnitCache.refreshSync(assign.getOneLevelUnit());
        hrOrgUnitCache.refreshSync(assign.getTwoLevelUnit());
        hrOrgUnitCache.refreshSync(assign.getThreeLevelUnit());
        hrOrgUnitCache.refreshSync(assign.getFourLevelUnit());
        hrOrgUnitCache.refreshSync(assign.getFiveLevelUnit());
    }


    /**
     * Refreshes both the old and the new unit for each level whose value changed. A level going
     * from null to set is refreshed as well. Either value passed may be null.
     */
    private void refreshOrgUnitByDiff(EmployeeAssign oldAssign,EmployeeAssign newAssign) {
        // ObjectUtil.equals treats two nulls as equal, so a level that is unset on both sides is
        // skipped. Example: an old two-level unit "U1" and a new "U2" refresh both U1 and U2,
        // while null on both sides refreshes nothing.
        if (!ObjectUtil.equals(oldAssign.getZeroLevelUnit(), newAssign.getZeroLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getZeroLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getZeroLevelUnit());
        }

        if (!ObjectUtil.equals(oldAssign.getOneLevelUnit(), newAssign.getOneLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getOneLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getOneLevelUnit());
        }

        if (!ObjectUtil.equals(oldAssign.getTwoLevelUnit(), newAssign.getTwoLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getTwoLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getTwoLevelUnit());
        }

        if (!ObjectUtil.equals(oldAssign.getThreeLevelUnit(), newAssign.getThreeLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getThreeLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getThreeLevelUnit());
        }

        if (!ObjectUtil.equals(oldAssign.getFourLevelUnit(), newAssign.getFourLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getFourLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getFourLevelUnit());
        }

        if (!ObjectUtil.equals(oldAssign.getFiveLevelUnit(), newAssign.getFiveLevelUnit())) {
            hrOrgUnitCache.refreshSync(oldAssign.getFiveLevelUnit());
            hrOrgUnitCache.refreshSync(newAssign.getFiveLevelUnit());
        }
    }
}
