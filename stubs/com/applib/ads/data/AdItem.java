package com.applib.ads.data;

/**
 * Stand-in for the promo/ads helper library's item: one promoted app.
 */
public class AdItem {
    private final String packageName;
    private final String imageUrl;
    private final boolean enabled;

    public AdItem(String packageName, String imageUrl, boolean enabled) {
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    // Relative to AdConfig.imageBaseUrl.
    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
