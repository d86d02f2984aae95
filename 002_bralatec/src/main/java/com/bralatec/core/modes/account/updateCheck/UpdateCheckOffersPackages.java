/*
 * Wraps the package variants of an update offer; only a Full variant is modeled, reached as
 * offers.getPackages().getFull().
 */
package com.bralatec.core.modes.account.updateCheck;

import com.bralatec.core.modes.base.NdBaseMode;

public class UpdateCheckOffersPackages extends NdBaseMode {
    private UpdateCheckOffersPackagesFull Full;

    public UpdateCheckOffersPackagesFull getFull() {
        return Full;
    }

    public void setFull(UpdateCheckOffersPackagesFull full) {
        Full = full;
    }

    /**
     * A static nested class, so it can be built without an outer instance, e.g. new
     * UpdateCheckOffersPackages.UpdateCheckOffersPackagesFull(). Its Hash, SignType and Url are
     * independent strings that nothing here checks against each other.
     */
    public static class UpdateCheckOffersPackagesFull extends NdBaseMode {
        private String Hash;
        private String SignType;
        private String Url;

        public String getHash() {
            return Hash;
        }

        public void setHash(String hash) {
            Hash = hash;
        }

        public String getSignType() {
            return SignType;
        }

        public void setSignType(String signType) {
            SignType = signType;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
