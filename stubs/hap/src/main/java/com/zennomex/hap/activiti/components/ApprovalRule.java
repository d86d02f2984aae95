/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.components;

/**
 * Approval rule context: which kind of query resolves assignees on this thread ("create_task" while a task is created).
 */
public class ApprovalRule {

    public static final ThreadLocal<String> QUERY_TYPE = new ThreadLocal<>();
}
