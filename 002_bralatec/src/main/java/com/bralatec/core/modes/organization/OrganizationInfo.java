package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * An organisation and its supervisors.
 */
public class OrganizationInfo extends NdBaseMode {
    private OrganizationMetadata Metadata;
    private ArrayList<Integer> Supervisors;

    public OrganizationMetadata getMetadata() {
        return Metadata;
    }

    public void setMetadata(OrganizationMetadata metadata) {
        Metadata = metadata;
    }

    public ArrayList<Integer> getSupervisors() {
        return Supervisors;
    }

    public void setSupervisors(ArrayList<Integer> supervisors) {
        Supervisors = supervisors;
    }
}
