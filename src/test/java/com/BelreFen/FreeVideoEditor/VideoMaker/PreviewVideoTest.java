/*
 * Tests the preview screen that the video maker opens on a saved video: playback, the save-path
 * label, the four share buttons, the promo image and the store-page fallback. setUp registers a
 * 160x120, 1 s clip in the video folder and points AdConfig.imageBaseUrl at a loopback server that
 * answers every request with an empty body. open sets the app's promo list and starts the activity
 * with the video path as the maker would.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.applib.ads.AdConfig;
import com.applib.ads.data.AdItem;
import com.libs.player.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String video = FileUtils.getVideoDir() + "/clip.mp4";
    /**
     * Every share intent must carry this file Uri as its stream.
     */
    private final Uri uri = Uri.fromFile(new File(video));

    @Before
    public void setUp() throws Exception {
        FileUtils.loadFiles();
        MediaStandIn.register(MediaStandIn.video(new File(video), "160x120", 1).getPath());
        AdConfig.imageBaseUrl = Screens.serve("");
    }

    // The preview as the video maker opens it on a saved video, with the given promo list.
    private PreviewVideoActivity open(AdItem... promo) {
        ((MyApplication) app).setItems(Arrays.asList(promo));
        Intent intent = new Intent(app, PreviewVideoActivity.class).putExtra(AppConstants.videoPathExtra, video);
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
    }

    @Test
    public void playsSharesAndPromotes() {
        // Of the three promo entries, one is this app and one is disabled, so only com.other.on
        // qualifies.
        PreviewVideoActivity preview = open(new AdItem(app.getPackageName(), "self.png", true),
                new AdItem("com.other.off", "off.png", false), new AdItem("com.other.on", "on.png", true));
        // The preview starts the clip by itself, and the test waits up to 5 s for the player to
        // report playing.
        Screens.waitFor(((BetterVideoPlayer) preview.findViewById(R.id.videoView))::isPlaying, 5000);
        assertEquals("Saved to: " + FileUtils.getVideoDir() + "/",
                ((TextView) preview.findViewById(R.id.tvSavePath)).getText().toString());

        int[] buttons = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube, R.id.btnShareMore};
        String[] apps = {AppConstants.facebookPackage, AppConstants.instagramPackage, AppConstants.youtubePackage, null};
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(preview).getNextStartedActivity();
            // A null package marks the More button, which goes through the chooser instead of
            // naming an app.
            if (apps[i] == null) {
                // Any app: through the chooser.
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(apps[i], sent.getPackage());
        }
        // The promo is the first enabled app that is not this one.
        preview.findViewById(R.id.imgAds).performClick();
        assertEquals("market://details?id=com.other.on", shadowOf(preview).getNextStartedActivity().getDataString());
    }

    @Test
    public void noPromoAndMissingAppOpensItsStorePage() {
        PreviewVideoActivity preview = open(new AdItem(app.getPackageName(), "self.png", true),
                new AdItem("com.other.off", "off.png", false));
        // With no qualifying promo, the promo block is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.includeMain).getVisibility());

        // No Facebook app and no store app: only a browser resolves the web store page.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.storeUrlPrefix + AppConstants.facebookPackage));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, browser);
        // With checkActivities on, starting an intent that nothing resolves throws. The direct
        // Facebook share therefore fails, and the web store page is opened instead.
        shadowOf(app).checkActivities(true);
        preview.findViewById(R.id.btnShareFace).performClick();
        // The started intent carries the web store URL for Facebook's package, which only the
        // browser resolves.
        assertEquals(store.getData(), shadowOf(preview).getNextStartedActivity().getData());
    }
}
