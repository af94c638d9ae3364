/*
 * Drives AboutActivity's rate, share and policy buttons under Robolectric and checks the intent
 * each click starts, on a device with and without a store app.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.applib.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final String pkg = "com.BelreFen.FreeVideoEditor.VideoMaker";

    /**
     * Returns the next started activity, so each assertion reads the intent from the tap just
     * before it.
     */
    private Intent click(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void rateShareAndPolicyStartTheirIntents() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent rate = click(about, R.id.btnRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        // The started intent carries the send intent in its EXTRA_INTENT extra, as a chooser does.
        Intent share = click(about, R.id.btnShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share text uses the store web address, not the market scheme the rate button opens.
        assertEquals(AdConfig.storeUrlPrefix + pkg, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent policy = click(about, R.id.btnPolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(AppConstants.policyUrl, policy.getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensWebStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A device with a browser but no store app.
        shadowOf(about.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.storeUrlPrefix + pkg)), browser);
        assertEquals(AdConfig.storeUrlPrefix + pkg, click(about, R.id.btnRate).getDataString());
    }
}
