/*
 * Holds shared string constants: flag values, status and operation codes, property and column
 * names, audit table suffixes, message result codes and menu client prefixes. The class has only
 * static final fields and a private constructor, so it is never instantiated. These are
 * compile-time constants, which the compiler copies into each class that uses them, so after
 * changing a value every dependent class must be rebuilt.
 */
package com.elteto.lcp.constant;

/**
 * @description: 项目通用变量管理
 */
public class ExtensionConstant {

    //初始化（私有构造器）
    private ExtensionConstant() {
    }

    //超级管理员
    public static final String USER_ADMIN = "admin";

    //逻辑删除 标识
    public static final String FS_ENABLED_FLAG_Y = "Y";
    /**
     * Y and N are the only values of the enabled flag defined here.
     */
    public static final String FS_ENABLED_FLAG_N = "N";

    //处理旧function方式
    public static final String OLD_METHO_STATUS_ADD = "add";
    /**
     * These lowercase operation names differ in case from the uppercase ADD/UPDATE codes below, so
     * the two sets do not match in case-sensitive comparisons.
     */
    public static final String OLD_METHO_STATUS_UPDATE = "update";

    //act
    public static final String ACT_ACTIVIT_TYPE = "ACTIVITY_PUSH";
    public static final String ACT_APPROVED = "APPROVED";
    /**
     * The return path and the rejection path share this single REJECTED value.
     */
    public static final String ACT_RETURN_REJECTED = "REJECTED";
    public static final String STATUS_IN_APPROVAL = "IN_APPROVAL";

    //unit
    public static final String UNIT_QUERYALL_TYPE = "queryAllOnly";//是否只查询全部数据（false:全部筛选,true:如果默认筛选下为空则查询全部）【lov】
    //上传附件 编号
    public static final String UPLOAD_CODE_NUMBER = "UPLOAD_CODE";
    //逻辑删除字段名称
    public static final String PROPERTY_DELETE_NAME = "isDelete";
    //创建部门名称
    public static final String PROPERTY_ORG_NAME = "createdOrg";
    //创建工号名称
    public static final String PROPERTY_USER_NAME = "createdByUser";
    //转派修改任务责任人
    public static final String REMIND_FUNCTION_NAME = "REMIND_MY";
    //操作数据库主键名称
    public static final String PRIMARY_UUID = "uuid";
    /**
     * A second primary-key property name alongside uuid.
     */
    public static final String PRIMARY_SNOWID = "snowid";
    //审计表后缀名
    public static final String AUIDT_TABLE_HEAD_AFTER = "_audit_head";
    /**
     * Suffixes appended to a table name; for example, a base table "t" gives "t_audit_head" and
     * "t_audit_line".
     */
    public static final String AUIDT_TABLE_LINE_AFTER = "_audit_line";
    //审计表操作类型
    public static final String AUIDT_TRAN_TYPE_INSERT = "INSERT";
    public static final String AUIDT_TRAN_TYPE_UPDATE = "UPDATE";
    public static final String AUIDT_TRAN_TYPE_DELETE = "DELETE";
    /**
     * A logical delete is recorded as LOGIC, not DELETE, which keeps it apart from a physical
     * delete.
     */
    public static final String AUIDT_TRAN_TYPE_DELETE_LOGIC = "LOGIC";
    //系统属性
    public static final String SYSTEM_PORPETY_ORD = "createdOrg";
    public static final String SYSTEM_PORPETY_UNIT = "createdDeptCode";
    public static final String SYSTEM_PORPETY_DEPT = "createdUnitCode";
    //品质组织 通用字段
    public static final String MAIN_UNIT_CODE = "orgCode";
    /**
     * Quality-organization field names come in code/name pairs, one pair for the unit and one for
     * its parent.
     */
    public static final String MAIN_UNIT_NAME = "orgName";
    public static final String PARENT_UNIT_CODE = "parentOrgCode";
    public static final String PARENT_UNIT_NAME = "parentOrgName";
    //单位组织通用字段
    public static final String UNIT_CODE = "unitCode";
    public static final String UNIT_NAMR = "unitName";
    //员工相关通用字段
    public static final String EMPLOTEE_NAME = "employeeName";
    /**
     * The *_LIST names hold collections of codes, unlike the single-code properties next to them.
     */
    public static final String ALL_LEVAL_UNNIT_CODES = "levelUnitCodes";
    public static final String ALL_LEVAL_UNNIT_NAMES = "levelUnitNames";
    public static final String MAIN_POSITION_CODE = "mainPositionCode";
    public static final String MAIN_POSITION_NAME = "mainPositionName";
    public static final String COMPANY_CODE_LIST = "companyCodeList";
    public static final String UNIT_CODE_LIST = "unitCodeList";
    public static final String POSITION_DEPT_CODE_LIST = "positionDeptCodeList";
    public static final String POSITION_PARENT_DEPT_CODE_LIST = "positionParentDeptCodeList";
    public static final String DEPT_CODE_LIST = "deptCodeList";
    //部门code
    public static final String DEPT_CODE = "deptCode";
    //部门name
    public static final String DEPT_NAME = "deptName";
    //一级至五级部门
    public static final String ONE_LEVEL_DEPT = "oneLevelDept";
    /**
     * There are five level properties in a row; no constant exists for a sixth level.
     */
    public static final String TWO_LEVEL_DEPT = "twoLevelDept";
    public static final String THREE_LEVEL_DEPT = "threeLevelDept";
    public static final String FOUR_LEVEL_DEPT = "fourLevelDept";
    public static final String FIVE_LEVEL_DEPT = "fiveLevelDept";
    //数据权限通用字段
    public static final String DATA_TYPE = "dataType";
    /**
     * Together these two keys identify a data-permission rule.
     */
    public static final String BUSINESS_TYPE = "businessType";
    //所属组织权限分配等级:dept_unit.lov  2
    public static final String DEPT_UNIT_GRADE_NUMBER = "2";
    //关系字段名称
    public static final String AUDIT_RELTION_NAME = "relationId";
    //人工说明字段名称
    public static final String AUDIT_MANUAL_EXPLAIN = "manualExplain";
    //审计类型:SINGLE:单个,MULTI:批量
    public static final String AUDIT_TYPE_SINGLE = "SINGLE";
    /**
     * The batch counterpart of SINGLE; both are uppercase literals.
     */
    public static final String AUDIT_TYPE_MULTI = "MULTI";
    //portal获取系统接口地址
    public static final String PORTAL_SYSTEM_INFO = "api/public/system/getSystem";
    //portal系统编号
    public static final String PORTAL_SYSTEM_CODE = "portal";
    //待办消息发送失败队列编号
    public static final String MQ_USER_SEND_FAIL = "user_send_fail";
    //拼接url 符号
    public static final String ASS_URL_SYMBOL = "/";
    //设置别名后缀
    public static final String AUDIT_ARK_ALIAS = "_ALIAS";
    //查询条件后缀
    public static final String AUDIT_WHERE_CLAUSE = "_WHERE_CLAUSE";
    //版本号字段名称
    public static final String AUDIT_OBJECT_NUMBER = "objectVersionNumber";
    //sql 拼接连接符
    public static final String AUDIT_UNION = " UNION ";
    //audit表头业务表单
    public static final String AUDIT_TABLE_HEAD = "tableHead";
    //待办接口完成返回前端
    //本地处理数据成功
    public static final String SYNCHRO_DEAL_DATA_SUCCESS = "deal_success";
    //本地处理数据失败
    public static final String SYNCHRO_DEAL_DATA_FAIL = "deal_fail";
    //发送到第三系统数据成功
    public static final String SYNCHRO_SEND_DATA_SUCCESS = "send_success";
    //发送到第三系统数据失败
    public static final String SYNCHRO_SEND_DATA_FAIL = "send_fail";
    //消息操作类型 增加
    public static final String RABBIT_MQ_OPTIONTYPE_ADD = "ADD";
    //消息操作类型 修改
    public static final String RABBIT_MQ_OPTIONTYPE_UPDATE = "UPDATE";
    //消息操作类型 删除
    public static final String RABBIT_MQ_OPTIONTYPE_DELETE = "DELETE";
    //消息操作类型 数据推送到其他系统
    public static final String RABBIT_MQ_OPTIONTYPE_DISTRIBUTE = "DISTRIBUTE";

    //dd 任务操作类型
    public static final String DD_PROCESS_TASK_STATUS_COMPLETED = "COMPLETED";
    /**
     * Task end states are uppercase, while the task results that follow are lowercase
     * agree/refuse; comparisons must use the case of each set.
     */
    public static final String DD_PROCESS_TASK_STATUS_CANCELED = "CANCELED";
    public static final String DD_PROCESS_TASK_RESULT_AGREE = "agree";
    public static final String DD_PROCESS_TASK_RESULT_REFUSE = "refuse";

    //菜单注册客户端类型
    public static final String MENU_CLIENT_TYPE_PC = "pc_";
    /**
     * Each prefix already ends with an underscore, so "pc_" + "home" gives "pc_home" with no extra
     * separator.
     */
    public static final String MENU_CLIENT_TYPE_OUT = "out_";
    public static final String MENU_CLIENT_TYPE_DD = "dd_";
    public static final String MENU_CLIENT_TYPE_WX = "wx_";
    public static final String MENU_CLIENT_TYPE_APP = "app_";
}
