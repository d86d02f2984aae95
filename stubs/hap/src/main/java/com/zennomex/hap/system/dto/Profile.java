/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A named setting (table sys_profile).
 */
@Table(name = "sys_profile")
public class Profile extends BaseDTO {

    @Id
    private Long profileId;
    private String profileName;
    private String profileValue;
    private String description;

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileValue() {
        return profileValue;
    }

    public void setProfileValue(String profileValue) {
        this.profileValue = profileValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
