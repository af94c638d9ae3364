/*
 * Robolectric tests of the trim and join screen use real clips made by ffmpeg. The Retriever
 * shadow probes any file it is given, so the durations, sizes and sound of the app's output can be
 * checked. open spaces the clips' modified times, taps them on the select screen and moves on to
 * the merge screen. move sets one seek bar and returns the "start-end" labels. save presses Next,
 * waits for the progress dialog to close and returns the path the preview was started with.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.TimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStandIn.Retriever.class)
public class MergeTest {
    /**
     * Set by open and used by move and save, so open must run first in each test.
     */
    private MergeActivity merge;

    // Taps the videos (newest first) on the select screen, and Next when joining; opens the merge screen.
    private void open(boolean join, File... videos) {
        // Rounded down to whole seconds, then each later clip is 10 s older, so the newest-first
        // grid lists them in argument order and tap i selects videos[i].
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 0; i < videos.length; i++) {
            videos[i].setLastModified(now - i * 10000);
        }
        SelectMyVideoActivity select = SelectVideoTest.select(videos[0].getParentFile(), join);
        for (int i = 0; i < videos.length; i++) {
            ((GridView) select.findViewById(R.id.gridViewVideo)).performItemClick(null, i, i);
        }
        if (join) {
            // A single-select cut moves on with the tap alone; a join needs Next.
            select.findViewById(R.id.mIconNext).performClick();
        }
        merge = Screens.open(select);
    }

    // Moves a bar (0 = leave), then the start and end shown.
    private String move(int bar, int ms) {
        if (bar != 0) {
            ((SeekBar) merge.findViewById(bar)).setProgress(ms);
        }
        return ((TextView) merge.findViewById(R.id.tvStart)).getText() + "-" + ((TextView) merge.findViewById(R.id.tvEnd)).getText();
    }

    // Saves; the path the preview was opened with, null when none was.
    private String save() {
        merge.findViewById(R.id.mIconNext).performClick();
        // Waits up to 60 s for the latest dialog, the encode's progress, to close.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
        Intent preview = shadowOf(merge).getNextStartedActivity();
        // Any activity started must be the preview.
        assertTrue(preview == null || preview.getComponent().getClassName().equals(PreviewVideoActivity.class.getName()));
        return preview == null ? null : preview.getStringExtra(AppConstants.videoPathExtra);
    }

    private static String info(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Under the Retriever shadow this probes the real file, so the metadata reflects what
        // ffmpeg wrote.
        retriever.setDataSource(path);
        return retriever.extractMetadata(key);
    }

    private static double seconds(String path) {
        return Integer.parseInt(info(path, MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
    }

    @Test
    public void joinsTrimmedClipsIntoOneVideoAndPreviewsIt() throws Exception {
        File dir = Files.createTempDirectory("t6join").toFile();
        open(true, MediaStandIn.video(new File(dir, "a.mp4"), "160x120", 3), MediaStandIn.video(new File(dir, "b.mp4"), "240x180", 2));
        RecyclerView clips = merge.findViewById(R.id.recyclerView);
        // The second clip's holder exists only after layout; clicking it selects b (2 s), whose
        // range the labels then show.
        Screens.waitFor(() -> clips.findViewHolderForAdapterPosition(1) != null, 5000);
        clips.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(merge.findViewById(R.id.videoView).getHeight() > 0);
        assertEquals("0:00.0-0:02.0", move(0, 0));
        move(R.id.sbStart, 500);
        // Start 0.5 s and end 1.5 s on the 2 s clip.
        assertEquals("0:00.5-0:01.5", move(R.id.sbEnd, 1500));
        String path = save();
        assertEquals(FileUtils.getVideoDir(), new File(path).getParent());
        // All 3 s of the first clip plus the 1 s kept from the second make 4 s.
        assertEquals(3 + 1.0, seconds(path), 0.1);
        // at the first clip's size, with sound
        assertEquals("160", info(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals("yes", info(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        // once saved, back offers only to exit
        merge.findViewById(R.id.mIconBack).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.btnNo).getVisibility());
        // The file count taken before exit shows that exit writes nothing more.
        int saved = new File(FileUtils.getVideoDir()).list().length;
        exit.findViewById(R.id.btnSave).performClick();
        assertTrue(merge.isFinishing());
        assertEquals(saved, new File(FileUtils.getVideoDir()).list().length);
    }

    @Test
    public void cutsOneClipKeepingTheEndAfterTheStartAndReportsAFailedCut() throws Exception {
        File clip = MediaStandIn.video(new File(Files.createTempDirectory("t6cut").toFile(), "c.mp4"), "160x120", 3);
        open(false, clip);
        move(R.id.sbStart, 2000);
        // With the start at 2.0 s, an end of 1.0 s is raised to 2.1 s, just past the start; a
        // start of 2.9 s, past the end, is not taken.
        assertEquals("0:02.0-0:02.1", move(R.id.sbEnd, 1000));
        assertEquals("0:02.0-0:02.1", move(R.id.sbStart, 2900));
        // The cut then runs from 0.5 s to the 2.1 s end, 1.6 s in all.
        move(R.id.sbStart, 500);
        // back before saving asks to save; cancel stays
        merge.findViewById(R.id.mIconBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(merge.isFinishing());
        assertEquals(2.1 - 0.5, seconds(save()), 0.1);
        // a progress report left over from that save takes no baseline, so the next save still does
        Method report = com.arthenica.mobileffmpeg.Config.class.getDeclaredMethod("statistics", int.class);
        report.setAccessible(true);
        report.invoke(null, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // firstUpdate stays true, so the next save still takes its baseline.
        assertTrue(merge.firstUpdate);
        // ffmpeg's times keep two-digit minutes
        assertEquals("00:05:07.300", TimeFormat.formatElapsedTenths(307_300));
        // a clip gone from storage: the cut fails with a message and leaves no file
        clip.delete();
        int saved = new File(FileUtils.getVideoDir()).list().length;
        // A failed cut starts no preview, so save returns null.
        assertNull(save());
        assertEquals("Encoding failed", ShadowToast.getTextOfLatestToast());
        // An unchanged file count shows that the failed cut leaves no output in the video dir.
        assertEquals(saved, new File(FileUtils.getVideoDir()).list().length);
    }
}
