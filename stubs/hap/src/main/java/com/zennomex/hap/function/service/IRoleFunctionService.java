/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.function.service;

public interface IRoleFunctionService {

    /** Ids of the functions the role may use. */
    Long[] getRoleFunctionById(Long roleId);
}
