/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.service.IProfileService;

import org.springframework.stereotype.Service;

/**
 * Borrowed minimal version (the profile store belongs to another part): no profile is set, so callers use their
 * defaults.
 */
@Service
public class ProfileServiceImpl implements IProfileService {

    @Override
    public String getProfileValue(IRequest request, String profileName) {
        return null;
    }
}
