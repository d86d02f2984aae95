/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.core;

/**
 * Constants shared by the workflow parts (type only: the project implements it for its names).
 */
public interface IActivitiConstants {

}
