package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.os.Environment;

/**
 * Intent extra keys, folders, share targets, ad unit ids and encoder options shared by the screens.
 */
public class AppConstants {
    // Intent extras
    public static final String multiSelectExtra = "multi_select";
    public static final String videoListExtra = "video_list";
    public static final String videoPathExtra = "video_path";
    public static final String EXTRA_MEDIA_ITEM = "media_item";

    // Saved videos go to storageRoot + outputFolder; storageRoot ends with "/".
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String outputFolder = "VideoMaker";
    // Hidden file names inside the work folders
    public static final String BORDER_FILE_NAME = "border.png";
    public static final String audioListFileName = ".audio_list.txt";

    // Output options of the slideshow encodes (H.264 that every player reads)
    public static final String encodeOptions = "-c:v libx264 -preset ultrafast -pix_fmt yuv420p";

    public static final String facebookPackage = "com.facebook.katana";
    public static final String instagramPackage = "com.instagram.android";
    public static final String youtubePackage = "com.google.android.youtube";

    // Placeholders: the publisher's own ad units and pages go here.
    public static final String bannerAdUnitId = "banner-ad-unit-id";
    public static final String interstitialAdUnitId = "interstitial-ad-unit-id";
    public static final String policyUrl = "https://www.example.com/privacy-policy";
    public static final String moreAppsUrl = "https://play.google.com/store/apps/developer?id=BelreFen";
}
