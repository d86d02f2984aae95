/*
 * Holds the shared string keys of the workflow code: ways to pick an approver (employee, position,
 * role, main function), rejection settings, auto-approval labels, notification template codes and
 * their title and content keys, organisation unit type codes and the auto-delegation label. The
 * class only carries static constants and cannot be instantiated, so code reads these values
 * directly by class name. Several constants have a value that differs from their name, such as
 * CAN_BE_AUTO_DELEGATE, whose value is "ALWAYS_AUTO_DELEGATE". When tracing where a key is used,
 * search for the value text as well as the constant name.
 */
package com.elteto.lcp.activiti.constant;

/**
 * 常量.
 *
 */
public class ActivitiConstant {

    /**
     * 指定员工
     */
    public static final String APPOINTED_EMPLOYEE = "APPOINTED_EMPLOYEE";
    /**
     * 指定岗位
     */
    public static final String APPOINTED_POSITION = "APPOINTED_POSITION";
    /**
     * 指定角色
     */
    public static final String APPOINTED_ROLE = "APPOINTED_ROLE";
    /**
     * 指定主职能
     */
    public static final String APPOINTED_MAIN_FUNCTION = "APPOINTED_MAIN_FUNCTION";
    /**
     * 驳回到
     */
    public static final String REBUT_TO = "REBUT_TO";

    /**
     * 任务类型
     */
    public static final String USER_TASK = "userTask";

    /**
     * 不能驳回
     */
    public static final String CANNOT_REBUTED = "CANNOT_REBUTED";
    /**
     * 批准后提交
     */
    public static final String APPROVED_TO_SUBMIT = "APPROVED_TO_SUBMIT";
    /**
     * 拒绝后取消
     */
    public static final String REJECTED_TO_CANCEL = "REJECTED_TO_CANCEL";

    /**
     * 相邻审批人处理人自动审批
     */
    public static final String COMMON_AUTO_APPROVED = "COMMON_AUTO_APPROVED";
    /**
     * 跨职能处理人自动审批
     */
    public static final String ACROSS_AUTO_APPROVED = "ACROSS_AUTO_APPROVED";
    /**
     * 可以自动审批
     */
    public static final String CAN_BE_AUTO_APPROVED = "CAN_BE_AUTO_APPROVED";
    /**
     * 始终自动审批
     */
    public static final String ALWAYS_AUTO_APPROVED = "ALWAYS_AUTO_APPROVED";
    /**
     * 起草人自动审批
     */
    public static final String STARTER_AUTO_APPROVED = "STARTER_AUTO_APPROVED";
    /**
     * 自动审批批语
     */
    public static final String AUTO_APPROVED_COMMENT = "AUTO_APPROVED_COMMENT";
    /**
     * 创建节点之后抄送
     */
    public static final String CC_AFTER_CREATE = "CC_AFTER_CREATE";


    /**
     * 通知模板
     */
    public static final String TEMPLATE_DD_TODO_NOTIFY = "LCP_WFL_DD_TODO_NOTIFY";
    /**
     * Template code for copy (cc) notices; like the to-do template above, its constant name starts
     * with TEMPLATE_ while its value starts with LCP_WFL_.
     */
    public static final String TEMPLATE_DD_COPY_NOTIFY = "LCP_WFL_DD_COPY_NOTIFY";
    /**
     * Template code for urging a pending to-do; unlike its TEMPLATE_ neighbours, this constant is
     * named after its own value.
     */
    public static final String LCP_WFL_DD_TODO_URGE_NOTIFY = "LCP_WFL_DD_TODO_URGE_NOTIFY";
    public static final String TEMPLATE_DD_APPLY_FINISH_NOTIFY = "LCP_WFL_DD_APPLY_FINISH_NOTIFY";
    public static final String TEMPLATE_DD_APPLY_PROCESS_NOTIFY = "LCP_WFL_DD_APPLY_PROCESS_NOTIFY";
    public static final String LCP_WFL_DD_SUSPEND_NOTIFY = "LCP_WFL_DD_SUSPEND_NOTIFY";
    //标题
    public static final String EXT_NOTIFY_TITLE = "EXT_NOTIFY_TITLE";
    //内容
    public static final String EXT_NOTIFY_CONTENT = "EXT_NOTIFY_CONTENT";


    /**
     * 架构
     */
    public static final String UNIT_TYPE_ROOT_FUNCTION = "FUNCTION";
    /**
     * Together with UNIT_TYPE_ROOT_FUNCTION, this tells a function-type root unit from a
     * business-type root unit.
     */
    public static final String UNIT_TYPE_ROOT_BUSINESS = "BUSINESS";

    /**
     * Unit type codes for first-level and second-level subsidiaries.
     */
    public static final String UNIT_TYPE_ONE_SUB_COM = "L1_SUBCOM";
    public static final String UNIT_TYPE_TWO_SUB_COM = "L2_SUBCOM";

    /**
     * 自动委托
     * 可委托标签
     */
    public static final String CAN_BE_AUTO_DELEGATE = "ALWAYS_AUTO_DELEGATE";

    /**
     * Private so no instance is ever created; the class serves only its static constants.
     */
    private ActivitiConstant() {
    }

}
