/*
 * String constants for the DingTalk open API on oapi.dingtalk.com, grouped by area: users,
 * departments, roles, work messages, work records, media and file upload, callbacks, attendance,
 * check-in, the JS API ticket, approval processes and group chats. None of the URLs has a query
 * part. One constant, the check-in callback event name, is a bare identifier rather than a URL.
 */
package com.elteto.lcp.dingding.constant;

/**
 * Only holds constants. All members are static final Strings, so they can be read without an
 * instance.
 */
public class UrlConstant {
    /**
     * The private constructor stops anyone from creating an instance of a class that has no
     * instance state.
     */
    private UrlConstant() {
    }
    /**
     * Token endpoint, distinct from the user and department paths below.
     */
    public static final String GET_TOKEN = "https://oapi.dingtalk.com/gettoken";

    public static final String USER_GET = "https://oapi.dingtalk.com/user/get";

    /**
     * Path under /user, as opposed to the /sns path of the next constant.
     */
    public static final String USER_GET_USERINFO = "https://oapi.dingtalk.com/user/getuserinfo";

    /**
     * Lives under /sns rather than /user, so it is a separate endpoint from USER_GET_USERINFO
     * despite the similar name.
     */
    public static final String USER_GET_USERINFO_BY_CODE = "https://oapi.dingtalk.com/sns/getuserinfo_bycode";

    public static final String USER_GET_DEPT_MEMBER = "https://oapi.dingtalk.com/user/getDeptMember";

    public static final String USER_SIMPLE_LIST = "https://oapi.dingtalk.com/user/simplelist";

    public static final String USER_LIST_BY_PAGE = "https://oapi.dingtalk.com/user/listbypage";

    public static final String USER_GET_ADMIN = "https://oapi.dingtalk.com/user/get_admin";

    /**
     * Paths containing /topapi/ form a separate family from the older paths directly under the
     * host, so a new constant must copy the exact path rather than follow a neighbour's pattern.
     */
    public static final String USER_GET_ADMIN_SCOPE = "https://oapi.dingtalk.com/topapi/user/get_admin_scope";

    public static final String USER_GET_BY_UNIONID = "https://oapi.dingtalk.com/user/getUseridByUnionid";

    public static final String USER_CREATE = "https://oapi.dingtalk.com/user/create";

    public static final String USER_UPDATE = "https://oapi.dingtalk.com/user/update";

    public static final String USER_DELETE = "https://oapi.dingtalk.com/user/delete";

    public static final String DEPARTMENT_LIST_IDS = "https://oapi.dingtalk.com/department/list_ids";

    public static final String DEPARTMENT_LIST = "https://oapi.dingtalk.com/department/list";

    public static final String DEPARTMENT_GET = "https://oapi.dingtalk.com/department/get";

    public static final String DEPARTMENT_LIST_PARENT_BY = "https://oapi.dingtalk.com/department/list_parent_depts_by_dept";

    public static final String DEPARTMENT_LIST_PARENT = "https://oapi.dingtalk.com/department/list_parent_depts";

    public static final String USER_GET_COUNT = "https://oapi.dingtalk.com/user/get_org_user_count";

    public static final String DEPARTMENT_CREATE = "https://oapi.dingtalk.com/department/create";

    public static final String DEPARTMENT_UPDATE = "https://oapi.dingtalk.com/department/update";

    public static final String DEPARTMENT_DELETE = "https://oapi.dingtalk.com/department/delete";

    public static final String ROLE_SIMPLE_LIST = "https://oapi.dingtalk.com/topapi/role/simplelist";

    /**
     * Points at the asyncsend_v2 path. RECALL below is a sibling under the same corpconversation
     * prefix.
     */
    public static final String MESSAGE_CORPCONVERSATION = "https://oapi.dingtalk.com/topapi/message/corpconversation/asyncsend_v2";

    public static final String MESSAGE_CORPCONVERSATION_RECALL = "https://oapi.dingtalk.com/topapi/message/corpconversation/recall";

    public static final String WORKRECORD_ADD = "https://oapi.dingtalk.com/topapi/workrecord/add";

    public static final String WORKRECORD_UPDATE = "https://oapi.dingtalk.com/topapi/workrecord/update";

    public static final String WORKRECORD_GET_BY_USER = "https://oapi.dingtalk.com/topapi/workrecord/getbyuserid";

    public static final String MEDIA_UPLOAD = "https://oapi.dingtalk.com/media/upload";

    /**
     * The three upload constants share the /file/upload prefix and differ only in the last
     * segment: single, transaction and chunk.
     */
    public static final String FIEL_UPLOAD_SINGLE = "https://oapi.dingtalk.com/file/upload/single";

    public static final String FIEL_UPLOAD_TRANSACTION = "https://oapi.dingtalk.com/file/upload/transaction";

    public static final String FIEL_UPLOAD_CHUNK = "https://oapi.dingtalk.com/file/upload/chunk";

    public static final String CALL_BACK_REGISTER = "https://oapi.dingtalk.com/call_back/register_call_back";

    public static final String CALL_BACK_GET = "https://oapi.dingtalk.com/call_back/get_call_back";

    public static final String CALL_BACK_UPDATE = "https://oapi.dingtalk.com/call_back/update_call_back";

    public static final String CALL_BACK_DELETE = "https://oapi.dingtalk.com/call_back/delete_call_back";

    public static final String CALL_BACK_GET_FAILED_RESULT = "https://oapi.dingtalk.com/call_back/get_call_back_failed_result";

    /**
     * Not a URL. It is the plain string "check_in", kept here next to the callback URLs.
     */
    public static final String CALL_BACK_EVENT_CHECK_IN = "check_in";

    public static final String ATTENDANCE_LIST_SCHEDULE = "https://oapi.dingtalk.com/topapi/attendance/listschedule";

    public static final String ATTENDANCE_GET_SIMPLEGROUP = "https://oapi.dingtalk.com/topapi/attendance/getsimplegroups";

    public static final String ATTENDANCE_LIST_RECORD = "https://oapi.dingtalk.com/attendance/listRecord";

    public static final String ATTENDANCE_LIST = "https://oapi.dingtalk.com/attendance/list";

    public static final String ATTENDANCE_GET_LEAVEDURATION = "https://oapi.dingtalk.com/topapi/attendance/getleaveapproveduration";

    public static final String ATTENDANCE_GET_LEAVESTATUS = "https://oapi.dingtalk.com/topapi/attendance/getleavestatus";

    public static final String ATTENDANCE_GET_USERGROUP = "https://oapi.dingtalk.com/topapi/attendance/getusergroup";

    public static final String CHECKIN_RECORD = "https://oapi.dingtalk.com/checkin/record";

    public static final String CHECKIN_RECORD_GET = "https://oapi.dingtalk.com/topapi/checkin/record/get";

    /**
     * JS API ticket endpoint, under the host root rather than /topapi.
     */
    public static final String JS_TICKET_GET = "https://oapi.dingtalk.com/get_jsapi_ticket";

    public static final String PROCESS_TEMPLATE_CREATE = "https://oapi.dingtalk.com/topapi/process/save";

    public static final String PROCESS_TEMPLATE_DELETE = "https://oapi.dingtalk.com/topapi/process/delete";

    /**
     * Instance and task constants share the /topapi/process/workrecord prefix. Task cancel uses
     * taskgroup rather than task in its path.
     */
    public static final String PROCESS_INSTANCE_CREATE = "https://oapi.dingtalk.com/topapi/process/workrecord/create";

    public static final String PROCESS_INSTANCE_UPDATE = "https://oapi.dingtalk.com/topapi/process/workrecord/update";

    public static final String PROCESS_TASK_CREATE = "https://oapi.dingtalk.com/topapi/process/workrecord/task/create";

    public static final String PROCESS_TASK_UPDATE = "https://oapi.dingtalk.com/topapi/process/workrecord/task/update";

    public static final String PROCESS_TASK_CANCEL = "https://oapi.dingtalk.com/topapi/process/workrecord/taskgroup/cancel";

    public static final String PROCESS_TASK_QUERY = "https://oapi.dingtalk.com/topapi/process/workrecord/task/query";

    /**
     * The chat create, update and get endpoints differ only in the last path segment.
     */
    public static final String CHAT_CREATE = "https://oapi.dingtalk.com/chat/create";

    public static final String CHAT_UPDATE = "https://oapi.dingtalk.com/chat/update";

    public static final String CHAT_GET = "https://oapi.dingtalk.com/chat/get";
}
