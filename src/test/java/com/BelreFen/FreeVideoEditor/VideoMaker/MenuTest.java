/*
 * Robolectric tests cover the home menu: the intent each button starts, the storage permission
 * request with its rationale and denial paths, and the back dialog. menu() builds and fully sets
 * up a fresh MenuActivity for each test. click presses a view and pops the next started intent
 * from the activity's shadow, returning null when the press started nothing. Whether the
 * permission was granted before setup decides whether buttons open screens or lead to the
 * permission flow.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.applib.ads.data.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The same application object is given permissions through its shadow and cast to
     * MyApplication to set ad items.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private Intent click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Granted before setup, so each button starts its screen directly.
        shadowOf(app).grantPermissions(WRITE);
        MenuActivity menu = menu();
        assertEquals(PickImageActivity.class.getName(), click(menu, R.id.btnPhotoVideo).getComponent().getClassName());
        Intent cut = click(menu, R.id.btnCutVideo), join = click(menu, R.id.btnJoinVideo);
        assertEquals(SelectMyVideoActivity.class.getName(), cut.getComponent().getClassName());
        // The default is the opposite of the expected value, so an absent extra makes the
        // assertion fail; the same holds for join below.
        assertFalse(cut.getBooleanExtra(AppConstants.multiSelectExtra, true));
        assertEquals(SelectMyVideoActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getBooleanExtra(AppConstants.multiSelectExtra, false));
        assertEquals(StudioVideoActivity.class.getName(), click(menu, R.id.btnMyVideo).getComponent().getClassName());
        // More apps opens the fixed URL with ACTION_VIEW instead of a screen of this app.
        Intent more = click(menu, R.id.btnMoreApp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(AppConstants.moreAppsUrl, more.getDataString());
        assertEquals(AboutActivity.class.getName(), click(menu, R.id.btnAbout).getComponent().getClassName());
    }

    @Test
    public void withoutPermissionAsksAndDenialShowsMessage() {
        // With nothing granted, setup alone asks for WRITE under request code 222.
        MenuActivity menu = menu();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(222, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);
        // Drains the intent from that request, so the later click returns only what the button
        // itself starts.
        shadowOf(menu).getNextStartedActivity(); // the system's permission screen
        // After a denial the rationale dialog comes first; its OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With the rationale flag set, the button starts nothing and shows a MaterialDialog
        // without asking again, as the assertSame below confirms.
        assertNull(click(menu, R.id.btnCutVideo));
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertSame(asked, shadowOf(menu).getLastRequestedPermission());
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button makes a new request, so the last request is a different
        // object.
        assertNotSame(asked, shadowOf(menu).getLastRequestedPermission());
        // A denial delivered for code 222 is reported with the storage permission toast.
        menu.onRequestPermissionsResult(222, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.request_permission_storage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndExitCloses() {
        ((MyApplication) app).setItems(Arrays.asList(new AdItem("com.promo", "c.png", true)));
        // With one ad item set before setup, the exit dialog has an ad to show.
        MenuActivity menu = menu();
        menu.onBackPressed();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ads_layout).getVisibility());
        // Cancel closes the dialog and leaves the menu running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // In this dialog btnSave is the exit button, labelled strExit.
        Button exit = ShadowDialog.getLatestDialog().findViewById(R.id.btnSave);
        assertEquals(app.getString(R.string.strExit), exit.getText().toString());
        exit.performClick();
        assertTrue(menu.isFinishing());
    }
}
