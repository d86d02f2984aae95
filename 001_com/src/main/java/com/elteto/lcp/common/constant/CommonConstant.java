/*
 * Holds Redis key prefixes shared across the application: gateway and API tokens, failed process
 * and to-do records, and message-sending records per process instance or to-do. Each prefix ends
 * in ":" or "_" so an id can be appended.
 */
package com.elteto.lcp.common.constant;

/**
 * <p>
 * Description: 公共常量类
 */
public class CommonConstant {

    /**
     * The private constructor prevents instantiation, since the class only holds static constants.
     */
    private CommonConstant() {
    }

    /**
     * 网关缓存中的access_token key
     */
    public static final String GATEWAY_ACCESS_TOKEN_REDIS_KEY = "hap:cache:gateway:lcp_token:";

    /**
     * API认证Token
     */
    public static final String REDIS_KEY_API_TOKEN = "hap:cache:oauth_client:lcp_token:";
    
    /**
     * 流程失败记录缓存key
     */
    public static final String REDIS_KEY_FAILURE_PROCESS = "hap:cache:wfl:";
    
    /**
     * 待办失败记录缓存key
     */
    public static final String REDIS_KEY_FAILURE_TODO = "hap:cache:todo:";
    
    /**
     * The "inst_" prefixes take an instance id, for example the prefix followed by 42 addresses
     * instance 42's record.
     */
    public static final String REDIS_KEY_PROCESS_PORTAL_MSG_RECORD = "hap:cache:wfl:portal_msg_record:inst_";

    public static final String REDIS_KEY_PROCESS_LOCAL_MSG_RECORD = "hap:cache:wfl:local_msg_record:inst_";

    public static final String REDIS_KEY_PROCESS_DD_MSG_RECORD = "hap:cache:wfl:dd_msg_record:inst_";
    
    public static final String REDIS_KEY_TODO_PORTAL_MSG_RECORD = "hap:cache:todo:portal_msg_record:inst_";

    public static final String REDIS_KEY_PROCESS_TODO_PORTAL_MSG_RECORD = "hap:cache:wfl:portal_msg_record:todo_";

    public static final String REDIS_KEY_PROCESS_TODO_DD_MSG_RECORD = "hap:cache:wfl:dd_msg_record:todo_";

    public static final String REDIS_KEY_TODO_PORTAL_TASK_MSG_RECORD = "hap:cache:wfl:dd_msg_record:todo_";
    
    
}
