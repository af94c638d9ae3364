/*
 * Robolectric tests of the screen that encodes, decorates and saves the slideshow. Real encoding
 * runs through mobile-ffmpeg, and the outputs are checked with the `ffprobe` and `ffmpeg` programs
 * found on the PATH. `start` writes coloured frames as the sort screen names them, opens the maker
 * with a per-picture duration and blocks until the temporary slideshow is complete. The tests
 * cover the length and playback of the slideshow, a frame border drawn over the player and burned
 * into the saved file, the effect tab, clearing the border, naming rules and the preview screen.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {
    private final String slide = FileUtils.getTempDir() + "/.slide_video_tmp.mp4";

    @Before
    public void setUp() {
        // Write access is granted and the images folder is cleared, so only this test's frames are
        // encoded. `MediaStandIn.install(null)` starts from a device with no media.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.loadFiles();
        FileUtils.clearDirectory(FileUtils.getImagesDir());
        MediaStandIn.install(null);
    }

    // Frames as SortAndEditActivity writes them, one colour each, then the screen it opens.
    private VideoMakerActivity start(float seconds, int... colours) throws Exception {
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            // Frame i is the hidden file ".i.jpg", 160×120 at JPEG quality 95.
            try (FileOutputStream out = new FileOutputStream(FileUtils.getImagesDir() + "/." + i + ".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.durationExtraKey, seconds);
        VideoMakerActivity activity = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // Blocks until encoding ends, so every test starts with a finished slideshow.
        encoded(slide);
        return activity;
    }

    // Waits, without running the main looper, until ffmpeg has written the file, then lets the player know it.
    private static void encoded(String path) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // The file appears as soon as writing starts, so the loop also waits for mobile-ffmpeg to
        // report no running execution. It polls every 20 ms and fails after 60 s.
        while (!(new File(path).exists() && FFmpeg.listExecutions().isEmpty())) {
            assertTrue("no " + path, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Registers the finished file so the player can open it.
        MediaStandIn.register(path);
    }

    private static double duration(String path) throws Exception {
        // With csv=p=0 ffprobe prints only the length in seconds, for example "3.000000".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    // The colour of pixel (x, y) of the video's first frame.
    private static int pixel(String path, int x, int y) throws Exception {
        // Crops one pixel at (x, y) from the first frame as raw rgb24, giving exactly three bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-vf",
                "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        // `& 255` undoes Java's signed bytes, so byte -2 becomes 254.
        return Color.rgb(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    }

    /**
     * Types `name` into the latest dialog's field and confirms. The dialog is returned so a test
     * can tell whether a new one replaced it.
     */
    private static MaterialDialog name(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    // The border drawn over the player.
    private static ImageView overlay(VideoMakerActivity activity) {
        // The player's second child is the image drawn over the video.
        return (ImageView) ((BetterVideoPlayer) activity.findViewById(R.id.videoView)).getChildAt(1);
    }

    private static void tap(VideoMakerActivity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        // Waits until the cell is bound, since unbound positions have no view holder.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void slideshowIsEncodedPlayedAndSavedWithFrame() throws Exception {
        VideoMakerActivity maker = start(1.5f, Color.RED, Color.BLUE);
        // Two pictures at 1.5 s each give 3.0 s, within 0.1.
        assertEquals(3.0, duration(slide), 0.1);
        BetterVideoPlayer player = maker.findViewById(R.id.videoView);
        Screens.waitFor(player::isPlaying, 5000);

        // The frame is copied from its theme asset and drawn over the player.
        tap(maker, R.id.recycler_frame_video, 1);
        Screens.waitFor(() -> overlay(maker).getDrawable() instanceof BitmapDrawable, 5000);
        assertTrue(new File(FileUtils.getSecondaryFolder() + "/." + AppConstants.BORDER_FILE_NAME).exists());
        maker.findViewById(R.id.mIconNext).performClick();
        // The name "my trip" is saved as "mytrip.mp4", without the space.
        name("my trip");
        String saved = FileUtils.getVideoDir() + "/mytrip.mp4";
        encoded(saved);
        Screens.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null, 10000);
        // The frame's cyan edge is drawn over the red first picture.
        assertTrue(Color.red(pixel(slide, 80, 4)) > 180);
        int corner = pixel(saved, 80, 4);
        assertTrue(Color.green(corner) > 180 && Color.red(corner) < 80);

        PreviewVideoActivity preview = Screens.open(maker);
        // The preview receives the saved path and plays it.
        assertEquals(saved, preview.getIntent().getStringExtra(AppConstants.videoPathExtra));
        Screens.waitFor(((BetterVideoPlayer) preview.findViewById(R.id.videoView))::isPlaying, 5000);
    }

    @Test
    public void oneFrameEffectClearedAndNames() throws Exception {
        // One picture takes its own command, shown for the chosen seconds.
        VideoMakerActivity maker = start(2.0f, Color.GREEN);
        // A single picture lasts exactly the chosen 2.0 s.
        assertEquals(2.0, duration(slide), 0.1);
        TabLayout tabs = maker.findViewById(R.id.tabsToolsMenu);
        // Tab 2 shows the effect bar. Effect 1 writes its border to the default folder, unlike a
        // theme, which writes to the secondary folder.
        tabs.getTabAt(2).view.performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.appBarEffect).getVisibility());
        ImageView overlay = overlay(maker);
        tap(maker, R.id.recycler_filter_video, 1);
        Screens.waitFor(() -> overlay.getDrawable() instanceof BitmapDrawable, 5000);
        assertTrue(new File(FileUtils.getDefaultFolder() + "/." + AppConstants.BORDER_FILE_NAME).exists());
        // The first theme clears the border.
        tabs.getTabAt(0).view.performClick();
        // Tab 0, theme 0, leaves a plain ColorDrawable over the player.
        tap(maker, R.id.recycler_frame_video, 0);
        assertTrue(overlay.getDrawable() instanceof ColorDrawable);

        // A file named "taken.mp4" already exists, so that name is refused with a toast and a
        // fresh name dialog opens.
        new File(FileUtils.getVideoDir() + "/taken.mp4").createNewFile();
        maker.findViewById(R.id.mIconNext).performClick();
        MaterialDialog first = name("taken");
        assertEquals(maker.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // An empty name falls back to "VideoMaker" followed by digits.
        name("");
        Screens.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null, 10000);
        String saved = shadowOf(maker).getNextStartedActivity().getStringExtra(AppConstants.videoPathExtra);
        assertTrue(saved, saved.matches(FileUtils.getVideoDir() + "/VideoMaker\\d+\\.mp4"));
        // With the border cleared the slideshow is saved as it is.
        assertArrayEquals(Files.readAllBytes(Paths.get(slide)), Files.readAllBytes(Paths.get(saved)));
    }
}
