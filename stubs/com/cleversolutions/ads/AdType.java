// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
package com.cleversolutions.ads;

public enum AdType {
    Banner
}
