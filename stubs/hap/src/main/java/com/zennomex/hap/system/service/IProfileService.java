/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Profile;

public interface IProfileService extends IBaseService<Profile> {

    /** The value of the named setting, or null. */
    String getProfileValue(IRequest request, String profileName);
}
