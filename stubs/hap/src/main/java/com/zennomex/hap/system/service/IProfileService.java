/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.core.IRequest;

public interface IProfileService {

    /** The value of the profile (system setting) {@code profileName}; null when it is not set. */
    String getProfileValue(IRequest request, String profileName);
}
