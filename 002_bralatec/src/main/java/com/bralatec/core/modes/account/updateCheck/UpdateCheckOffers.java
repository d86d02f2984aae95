/*
 * Middle level of the update-check tree, reached through UpdateCheckInfo.getOffers. It holds two
 * strings, Current and UpgradeType, plus Packages, whose Full entry carries the hash, sign type
 * and url of a download. All four are plain fields with no checks, so each is null until set.
 */
package com.bralatec.core.modes.account.updateCheck;

import com.bralatec.core.modes.base.NdBaseMode;

public class UpdateCheckOffers extends NdBaseMode {
    private String Current;
    private String UpgradeType;
    private UpdateCheckOffersPackages Packages;
    private UpdateCheckOffersUpgradeInfo UpgradeInfo;

    public String getCurrent() {
        return Current;
    }

    public void setCurrent(String current) {
        Current = current;
    }

    public String getUpgradeType() {
        return UpgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        UpgradeType = upgradeType;
    }

    public UpdateCheckOffersPackages getPackages() {
        return Packages;
    }

    public void setPackages(UpdateCheckOffersPackages packages) {
        Packages = packages;
    }

    public UpdateCheckOffersUpgradeInfo getUpgradeInfo() {
        return UpgradeInfo;
    }

    public void setUpgradeInfo(UpdateCheckOffersUpgradeInfo upgradeInfo) {
        UpgradeInfo = upgradeInfo;
    }

}
