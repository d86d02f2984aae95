/*
 * Holds an organisation's id, name, description and member count, each with its own getter and
 * setter.
 */
package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * An organisation.
 */
public class OrganizationMetadata extends NdBaseMode {
    private int Id;
    private String OrgName;
    private String Description;
    /**
     * Stored as given and not recomputed, so it can differ from the size of any member list loaded
     * separately, such as OrganizationMemberList.
     */
    private int MemberCount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getMemberCount() {
        return MemberCount;
    }

    public void setMemberCount(int memberCount) {
        MemberCount = memberCount;
    }
}
