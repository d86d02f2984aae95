/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Profile;
import com.zennomex.hap.system.service.IProfileService;

import org.springframework.stereotype.Service;

@Service
public class ProfileServiceImpl extends BaseServiceImpl<Profile> implements IProfileService {

    @Override
    public String getProfileValue(IRequest request, String profileName) {
        Profile condition = new Profile();
        condition.setProfileName(profileName);
        Profile profile = mapper.selectOne(condition);
        return profile == null ? null : profile.getProfileValue();
    }
}
