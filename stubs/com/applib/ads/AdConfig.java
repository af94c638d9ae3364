package com.applib.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Stand-in for the promo/ads helper library's settings: screen size, promo list address (system
 * properties ads.url and ads.image.url, a server on this machine by default) and store link prefix.
 */
public class AdConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static String adsUrl = System.getProperty("ads.url", "http://127.0.0.1:8089/ads.json");
    public static String imageBaseUrl = System.getProperty("ads.image.url", "http://127.0.0.1:8089/");
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    private static final Random random = new Random();

    public static void initAds(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    // min and max both included.
    public static int randomInRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
