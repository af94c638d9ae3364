package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (no ads are ever served here).
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
