/*
 * Tests the video selector reached from the menu in join and cut modes. select(folder, join)
 * grants storage, taps the join or cut button, opens the screen that was started, and waits until
 * the grid has rows or is hidden. The select(join) variant builds a shared folder of three clips
 * with set modification times the first time it is called. names reads the VideoItem list passed
 * to the next screen. The tests cover newest-first order, the one-pick minimum and seven-pick
 * maximum, removal from the strip, cut starting MergeActivity at once, leaving out an unreadable
 * video, and the empty view.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
    /**
     * Filled only while null, so later calls reuse the same three clips.
     */
    private static File media;

    // The menu with storage granted, join or cut tapped, the videos read.
    static SelectMyVideoActivity select(File folder, boolean join) {
        MediaStandIn.install(folder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(join ? R.id.btnJoinVideo : R.id.btnCutVideo).performClick();
        SelectMyVideoActivity select = Screens.open(menu);
        GridView grid = select.findViewById(R.id.gridViewVideo);
        // A hidden grid counts as loaded too, which covers a folder with no videos; the wait lasts
        // up to 20 s.
        Screens.waitFor(() -> grid.getChildCount() > 0 || grid.getVisibility() == View.GONE, 20000);
        return select;
    }

    // a.mp4 (1 s, oldest), b.mp4 (3 s, newest), c.mp4 (2 s)
    private static SelectMyVideoActivity select(boolean join) throws Exception {
        if (media == null) {
            media = Files.createTempDirectory("t6select").toFile();
            // The time is rounded down to whole seconds, so the set times keep their order where
            // file times keep only seconds. b is newest, c is 10 s older and a is 20 s older.
            long now = System.currentTimeMillis() / 1000 * 1000;
            MediaStandIn.video(new File(media, "a.mp4"), "160x120", 1).setLastModified(now - 20000);
            MediaStandIn.video(new File(media, "b.mp4"), "160x120", 3).setLastModified(now);
            MediaStandIn.video(new File(media, "c.mp4"), "160x120", 2).setLastModified(now - 10000);
        }
        return select(media, join);
    }

    private static List<String> names(Intent intent) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : intent.<VideoItem>getParcelableArrayListExtra(AppConstants.videoListExtra)) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void joinListsVideosNewestFirstAndOpensMergeWithPicks() throws Exception {
        SelectMyVideoActivity select = select(true);
        GridView grid = select.findViewById(R.id.gridViewVideo);
        Screens.waitFor(() -> grid.getChildCount() == 3, 5000);
        // Each cell shows the name without its extension, then the length as m:ss.
        assertEquals(Arrays.asList("b", "0:03", "c", "0:02", "a", "0:01"), Screens.texts(grid));
        // Position 2 is a and position 0 is b, and MergeActivity receives them in tap order.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        select.findViewById(R.id.mIconNext).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(intent));
        // Join mode tells MergeActivity that several videos were picked.
        assertTrue(intent.getBooleanExtra(AppConstants.multiSelectExtra, false));
    }

    @Test
    public void joinNeedsOneAndStopsAtSevenAndStripRemoves() throws Exception {
        SelectMyVideoActivity select = select(true);
        select.findViewById(R.id.mIconNext).performClick();
        // Next with no picks shows the minimum message and starts nothing.
        assertEquals(select.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        GridView grid = select.findViewById(R.id.gridViewVideo);
        // i % 3 taps b, c, a, b, c, a, b, c; the first seven are accepted and the eighth brings
        // the maximum message.
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(null, i % 3, i % 3);
        }
        assertEquals(select.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
        RecyclerView strip = select.findViewById(R.id.recycler_video_select);
        assertEquals(7, strip.getAdapter().getItemCount());
        // the strip has scrolled to the last pick; the fifth (c) is shown and removed
        Screens.waitFor(() -> strip.findViewHolderForAdapterPosition(4) != null, 5000);
        // The strip held b, c, a, b, c, a, b, and removing position 4 leaves the six names
        // asserted below.
        strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_video_close).performClick();
        select.findViewById(R.id.mIconNext).performClick();
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4", "b.mp4", "a.mp4", "b.mp4"),
                names(shadowOf(select).getNextStartedActivity()));
    }

    @Test
    public void cutOpensMergeAtOnceWithTheTappedVideo() throws Exception {
        SelectMyVideoActivity select = select(false);
        // Cut mode hides the bottom bar, so there is no strip and no Next button.
        assertEquals(View.GONE, select.findViewById(R.id.ll_bottom).getVisibility());
        ((GridView) select.findViewById(R.id.gridViewVideo)).performItemClick(null, 1, 1);
        // Tapping position 1, which is c, starts MergeActivity at once with only c. The flag is
        // read with a default of true, so false shows it was set explicitly.
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(Arrays.asList("c.mp4"), names(intent));
        assertFalse(intent.getBooleanExtra(AppConstants.multiSelectExtra, true));
    }

    @Test
    public void aVideoWithoutADurationIsLeftOut() throws Exception {
        File dir = Files.createTempDirectory("t6unread").toFile();
        MediaStandIn.video(new File(dir, "a.mp4"), "160x120", 1);
        File unread = MediaStandIn.video(new File(dir, "b.mp4"), "160x120", 1);
        // The metadata retriever throws for b, so b has no duration and only a is listed.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unread.getAbsolutePath()), new IllegalArgumentException("unreadable"));
        GridView grid = select(dir, true).findViewById(R.id.gridViewVideo);
        Screens.waitFor(() -> grid.getChildCount() == 1, 5000);
        assertEquals(Arrays.asList("a", "0:01"), Screens.texts(grid));
    }

    @Test
    public void noVideosShowsTheEmptyViewThatLeadsToCreate() {
        // With no folder, no videos are listed and the empty view shows; its create button starts
        // the image picker.
        SelectMyVideoActivity select = select(null, true);
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_no_video).getVisibility());
        select.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}
