package com.oppwa.mobile.connect.provider;

/** Stand-in for the checkout SDK, which can't be had here: the provider modes the app names. */
public class Connect {

    public enum ProviderMode {
        /**
         * Only LIVE here; the SDK also has TEST.
         */
        LIVE
    }
}
