/*
 * Declares one lookup that takes a user id string and returns the delegate user as a string.
 */
package com.zennomex.hap.activiti.service;

public interface IActivitiDelegateBean {
	
	public String getDelegateUser(String userId);
	
}
