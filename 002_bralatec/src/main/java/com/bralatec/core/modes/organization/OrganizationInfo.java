/*
 * Wraps a single OrganizationMetadata and adds nothing else, so every detail is read through
 * getMetadata.
 */
package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * An organisation.
 */
public class OrganizationInfo extends NdBaseMode {
    private OrganizationMetadata Metadata;

    public OrganizationMetadata getMetadata() {
        return Metadata;
    }

    public void setMetadata(OrganizationMetadata metadata) {
        Metadata = metadata;
    }
}
