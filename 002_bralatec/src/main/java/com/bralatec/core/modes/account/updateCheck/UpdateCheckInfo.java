/*
 * Top of an update-check result: Offers leads to the UpdateCheckOffers tree, and ReleaseAt is kept
 * as an unparsed string.
 */
package com.bralatec.core.modes.account.updateCheck;

import com.bralatec.core.modes.base.NdBaseMode;

public class UpdateCheckInfo extends NdBaseMode {
    private UpdateCheckOffers Offers;
    private String ReleaseAt;

    public UpdateCheckOffers getOffers() {
        return Offers;
    }

    public void setOffers(UpdateCheckOffers offers) {
        Offers = offers;
    }

    public String getReleaseAt() {
        return ReleaseAt;
    }

    public void setReleaseAt(String releaseAt) {
        ReleaseAt = releaseAt;
    }

}
