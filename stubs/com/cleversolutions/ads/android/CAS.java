// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
package com.cleversolutions.ads.android;

import android.app.Activity;

import com.cleversolutions.ads.MediationManager;

public final class CAS {
    private static final AdsSettings settings = new AdsSettings();

    public static AdsSettings getSettings() {
        return settings;
    }

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    public static final class AdsSettings {
        /** 2 is optimal; 5 is manual: nothing loads until asked. */
        private int loadingMode = 2;

        public int getLoadingMode() {
            return loadingMode;
        }

        public void setLoadingMode(int mode) {
            loadingMode = mode;
        }
    }

    public static final class ManagerBuilder {
        private String managerId;

        public ManagerBuilder withManagerId(String managerId) {
            this.managerId = managerId;
            return this;
        }

        /**
         * Unlike the real SDK, nothing is initialized here; the stub only returns a manager that
         * reports the given id, or an empty id if none was set.
         */
        public MediationManager initialize(Activity activity) {
            final String id = managerId == null ? "" : managerId;
            return () -> id;
        }
    }
}
