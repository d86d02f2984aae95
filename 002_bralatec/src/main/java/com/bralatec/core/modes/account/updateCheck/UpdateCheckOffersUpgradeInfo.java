/*
 * Holds the title and description strings of an upgrade offer, each stored and returned as given
 * with no checks or defaults beyond null.
 */
package com.bralatec.core.modes.account.updateCheck;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * Text shown for an offered upgrade.
 */
public class UpdateCheckOffersUpgradeInfo extends NdBaseMode {
    private String Title;
    private String Description;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
