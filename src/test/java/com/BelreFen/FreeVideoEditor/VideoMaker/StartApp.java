package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: `mvn -q test -Dtest=StartApp -Dmedia=<folder>`): the device's media from the folder
 * (none: an empty device), the launcher activity from the manifest, run until the splash has opened the menu;
 * each screen's activity and texts are printed and its picture written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("media", "");
        MediaStandIn.install(media.isEmpty() ? null : new File(media));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        show(splash, "1-splash");
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        show(Screens.open(splash), "2-menu");
    }

    private static void show(Activity activity, String name) throws Exception {
        File png = Screens.capture(activity, name);
        System.out.println(activity.getClass().getName() + " " + Screens.texts(activity.getWindow().getDecorView()) + " -> " + png);
    }
}
