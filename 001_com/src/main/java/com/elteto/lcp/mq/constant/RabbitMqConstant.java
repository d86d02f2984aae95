/*
 * Holds string constants for RabbitMQ messaging. These cover data-type codes for org, personnel
 * and dictionary sync from several source systems, routing keys, operation types, send and receive
 * direction, and account types for the wx user sync. The private constructor means the class only
 * serves its constants and is never instantiated.
 */
package com.elteto.lcp.mq.constant;

/**
 * @说明 常量配置
 */
public class RabbitMqConstant {
    //初始化主数据信息（公司，部门，岗位，人员，人员任职，字典类型，字典值）
    public static final String RABBIT_MQ_HANDLE_COMPANY = "hr_org";
    /**
     * Codes in this group start with hr_ for org data and dict_ for dictionaries.
     */
    public static final String RABBIT_MQ_HANDLE_DEPT = "hr_dept";
    public static final String RABBIT_MQ_HANDLE_POSITION = "hr_post";
    public static final String RABBIT_MQ_HANDLE_EMP = "hr_personnel";
    public static final String RABBIT_MQ_HANDLE_EMP_ASSIGN = "hr_psnjob";
    public static final String RABBIT_MQ_HANDLE_DICT_ENUMTYPE = "dict_enumtype";
    /**
     * dict_enum is a leading substring of dict_enumtype, so only exact comparison tells the two
     * apart.
     */
    public static final String RABBIT_MQ_HANDLE_DICT_ENUM = "dict_enum";

    //dfwlg前缀的初始化主数据信息
    public static final String RABBIT_MQ_HANDLE_DFWLG_COMPANY = "dfwlghr_org";
    /**
     * Each value is the matching plain code with dfwlg prepended and no separator, for example
     * hr_dept becomes dfwlghr_dept.
     */
    public static final String RABBIT_MQ_HANDLE_DFWLG_DEPT = "dfwlghr_dept";
    public static final String RABBIT_MQ_HANDLE_DFWLG_POSITION = "dfwlghr_post";
    public static final String RABBIT_MQ_HANDLE_DFWLG_EMP = "dfwlghr_personnel";
    public static final String RABBIT_MQ_HANDLE_DFWLG_EMP_ASSIGN = "dfwlghr_psnjob";
    public static final String RABBIT_MQ_HANDLE_DFWLG_DICT_ENUMTYPE = "dfwlgdict_enumtype";
    public static final String RABBIT_MQ_HANDLE_DFWLG_DICT_ENUM = "dfwlgdict_enum";

    //处理人力用户数据的routing key
    public static final String RABBIT_MQ_HANDLE_USER = "fsl.portal.user";
    //处理系统预配置参数
    public static final String RABBIT_MQ_HANDLE_SYS_PREFERENCES = "fsl.portal.sys.preferences";
    //同步字典信息到主数据
    public static final String RABBIT_MQ_SYNC_DICT_TO_MDM = "fsl.sys.dict.mdm";
    //处理钉钉部门信息
    public static final String RABBIT_MQ_HANDLE_DD_DEPT = "fsl.portal.dd.dept";
    //处理钉钉人员信息
    public static final String RABBIT_MQ_HANDLE_DD_USER = "fsl.portal.dd.user";

    //用户重置密码
    public static final String RABIT_TYPE_USER_RESET = "reset";
    //用户修改密码
    public static final String RABIT_TYPE_USER_UPDATE = "updatePassword";

    //统一操作类型
    //push数据类型添加或者更新
    public static final String RABIT_TYPE_ADD_UPDATE = "ADD_UPDATE";
    //用户自动同步修改
    public static final String RABIT_TYPE_UPDATE_SELF = "SELF_UPDATE";
    //删除
    public static final String RABIT_TYPE_DELETE = "DELETE";

    //carrier人力接口（公司，部门，岗位，人员，人员任职）
    public static final String RABBIT_MQ_HANDLE_CARRIER_ORG = "carrier_org";
    /**
     * Carrier codes use the prefix carrier_ plus the same suffixes as the hr_ group: org, dept,
     * post, personnel and psnjob.
     */
    public static final String RABBIT_MQ_HANDLE_CARRIER_DEPT = "carrier_dept";
    public static final String RABBIT_MQ_HANDLE_CARRIER_POST = "carrier_post";
    public static final String RABBIT_MQ_HANDLE_CARRIER_EMP = "carrier_personnel";
    public static final String RABBIT_MQ_HANDLE_CARRIER_EMP_ASSIGN = "carrier_psnjob";

    //dfwlg_out人力接口（公司，部门，岗位，人员，人员任职）
    public static final String RABBIT_MQ_HANDLE_DFWLG_OUT_ORG = "dfwlg_out_org";
    /**
     * Same five suffixes again, prefixed with dfwlg_out_ rather than dfwlg, so dfwlg_out_dept and
     * dfwlghr_dept are distinct codes.
     */
    public static final String RABBIT_MQ_HANDLE_DFWLG_OUT_DEPT = "dfwlg_out_dept";
    public static final String RABBIT_MQ_HANDLE_DFWLG_OUT_POST = "dfwlg_out_post";
    public static final String RABBIT_MQ_HANDLE_DFWLG_OUT_EMP = "dfwlg_out_personnel";
    public static final String RABBIT_MQ_HANDLE_DFWLG_OUT_EMP_ASSIGN = "dfwlg_out_psnjob";

    //MQ 收发类型
    //发送
    public static final String RABBIT_MQ_TYPE_SEND = "rabbit_mq_send";
    //接收
    public static final String RABBIT_MQ_TYPE_RECEIVE = "rabbit_mq_receive";

    /**
     * Relation key and routing key hold the same string, fsl.portal.user.wx, so code using either
     * gets identical text.
     */
    public static final String RABBIT_MQ_WX_RELATION_KEY = "fsl.portal.user.wx";
    public static final String RABBIT_MQ_WX_ROUTING_KEY = "fsl.portal.user.wx";

    // lcp前缀账号同步到企业微信
    public static final String RABBIT_MQ_WX_ACCOUNT_TYPE = "lcp";
    /**
     * Built as user- followed by the lcp account type value above.
     */
    public static final String RABBIT_MQ_WX_ACCOUNT_TYPE_USER = "user-lcp";

    // 工作台消息队列
    public static final String RABBIT_MQ_NOTIFY_WORKBENCH = "fsl.lcp.notifyMsg.workbench";

    //static class
    private RabbitMqConstant() {
        //do nothing
    }


}
