// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
package com.cleversolutions.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
