/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.custom;

/**
 * A bean the process engine's expressions can use, under {@link #getBeanName()}.
 */
public interface IActivitiBean {

    String getBeanName();
}
