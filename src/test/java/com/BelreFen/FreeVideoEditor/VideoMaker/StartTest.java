/*
 * Robolectric tests of the start-up path from the splash to the menu and of the promoted app shown
 * there. `start` points the static `AdConfig.adsUrl` at a local server that returns a given body,
 * runs the splash until it finishes and opens the menu it started. `promo` taps the promo image
 * and reads the promoted package from the store link. The tests check that a served list is stored
 * and promoted, that bad JSON or no network falls back to the stored copy, and that with nothing
 * stored the menu opens without a promo.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.applib.ads.AdConfig;
import com.applib.ads.AdsStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    // This app (skipped), a disabled one (skipped), then the one promoted.
    static final String ADS = "{\"apps\":[{\"package\":\"com.BelreFen.FreeVideoEditor.VideoMaker\",\"image\":\"a.png\",\"enabled\":true},"
            + "{\"package\":\"com.off\",\"image\":\"b.png\",\"enabled\":false},{\"package\":\"com.promo\",\"image\":\"c.png\",\"enabled\":true}]}";
    /**
     * Captured once, so `restoreUrl` can undo each test's switch to its own local server before
     * the next test runs.
     */
    private static final String URL = AdConfig.adsUrl;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreUrl() {
        AdConfig.adsUrl = URL;
    }

    /** Starts the splash, waits until it opens the menu, and returns the menu. */
    static MenuActivity start(String body) throws Exception {
        // A null body keeps whatever address is set now.
        if (body != null) {
            AdConfig.adsUrl = Screens.serve(body) + "ads.json";
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Finishing marks that the splash has started the menu; the wait is capped at 20 s.
        Screens.waitFor(splash::isFinishing, 20000);
        return Screens.open(splash);
    }

    /** The promo shown, or null: tapping it opens the promoted app's store page. */
    static String promo(MenuActivity menu) {
        // The promo area is hidden when there is no app to promote.
        if (menu.findViewById(R.id.includeMain).getVisibility() != View.VISIBLE) {
            return null;
        }
        menu.findViewById(R.id.imgAds).performClick();
        // The store link carries the package in its "id" query parameter.
        return shadowOf(menu).getNextStartedActivity().getData().getQueryParameter("id");
    }

    @Test
    public void serverListIsStoredAndPromoted() throws Exception {
        MenuActivity menu = start(ADS);
        // The first entry is this app and the second is disabled, so "com.promo" is chosen. The
        // raw list is kept under "data_AdsApp".
        assertEquals("com.promo", promo(menu));
        assertTrue(new AdsStorage(app).get("data_AdsApp", "").contains("com.promo"));
    }

    @Test
    public void offlineOrBadJsonUsesStoredCopy() throws Exception {
        new AdsStorage(app).put("data_AdsApp", ADS);
        // The server returns bad JSON, so the stored copy supplies the promo.
        assertEquals("com.promo", promo(start("not json")));
        ((MyApplication) app).setItems(new java.util.ArrayList<>());
        // The application's items were emptied on the line before and the network now reports
        // DISCONNECTED, so the second start must rebuild the promo from storage alone.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("com.promo", promo(start(null)));
    }

    @Test
    public void nothingStoredStillOpensMenuWithoutPromo() throws Exception {
        // Bad JSON and an empty store: the menu still opens, with the promo area hidden.
        assertEquals(null, promo(start("not json")));
    }
}
