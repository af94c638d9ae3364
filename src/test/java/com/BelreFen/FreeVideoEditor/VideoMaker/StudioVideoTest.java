/*
 * Robolectric test of the screen that lists the saved videos, with `MediaStandIn.Retriever`
 * shadowing media metadata for the files `MediaStandIn.video` writes. Two videos of 1 s and 2 s
 * are placed in the cleared video folder, and the screen is opened from the menu. Through each
 * row's overflow popup the test checks newest-first order with names and durations, sharing,
 * cancelled and confirmed deletes, and the empty state.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStandIn.Retriever.class)
public class StudioVideoTest {

    // Taps the row's menu button and picks the menu entry at index (0 share, 1 delete).
    private static void menu(RecyclerView list, int row, int index) {
        // `row` is a child index, not an adapter position; this holds here because every row fits
        // on screen. The popup's content is a ListView, and clicking its item at `index` chooses
        // the entry.
        list.getChildAt(row).findViewById(R.id.overflow).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, index, index);
    }

    /**
     * Opens the delete entry, then answers the confirmation with `answer`.
     */
    private static void delete(RecyclerView list, int row, DialogAction answer) {
        menu(list, row, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
    }

    @Test
    public void listsNewestFirstSharesAndDeletesUntilEmpty() throws Exception {
        FileUtils.loadFiles();
        // The folder is cleared so only the two videos made here are listed.
        FileUtils.clearDirectory(FileUtils.getVideoDir());
        File older = MediaStandIn.video(new File(FileUtils.getVideoDir(), "older.mp4"), "160x120", 1);
        // Setting the older file one minute back makes the newest-first order deterministic.
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = MediaStandIn.video(new File(FileUtils.getVideoDir(), "newer.mp4"), "160x120", 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btnMyVideo).performClick();
        StudioVideoActivity studio = Screens.open(menu);
        RecyclerView list = studio.findViewById(R.id.recyclerView);
        // Waits until both rows are bound before reading their texts.
        Screens.waitFor(() -> list.getChildCount() == 2, 5000);
        // Each row shows the name without ".mp4" and the length as m:ss, so 2 s reads "0:02".
        assertEquals(Arrays.asList("newer", "0:02", "older", "0:01"), Screens.texts(list));

        menu(list, 0, 0);
        // Share starts a chooser wrapping an ACTION_SEND whose stream is the newer file's Uri.
        Intent send = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cancelling keeps the file; confirming deletes it and the list shrinks to one row.
        delete(list, 0, DialogAction.NEGATIVE);
        assertTrue(newer.exists());
        delete(list, 0, DialogAction.POSITIVE);
        assertFalse(newer.exists());
        Screens.waitFor(() -> list.getChildCount() == 1, 5000);
        assertEquals(Arrays.asList("older", "0:01"), Screens.texts(list));

        delete(list, 0, DialogAction.POSITIVE);
        assertFalse(older.exists());
        // With no videos left, the empty label shows and the list is gone.
        assertEquals(View.VISIBLE, studio.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
