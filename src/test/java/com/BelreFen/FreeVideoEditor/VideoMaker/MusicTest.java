/*
 * Drives the song picker and the slideshow's music panel under Robolectric, using real audio files
 * made with the ffmpeg command-line tool and measured with ffprobe. The first test checks the
 * picker's rows, play and pause on its bottom bar across pausing and resuming the screen, and the
 * result codes of Apply and Back. The second test builds a three-frame slideshow, then adds,
 * deletes and replaces its music through the picker, checking which file the video view plays and
 * how long the written files last. pick runs the picker and hands its result back to the maker,
 * plays reads the player's data source, and tone and seconds run the external tools.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.MusicPlayer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a song (MusicActivity) and adding it to the slideshow (VideoMakerActivity, request 3). */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void listsPlaysPausesAndReturnsTheTappedSong() throws Exception {
        MusicPlayer player = MusicPlayer.getInstance();
        player.stop(null, true, false); // the app-wide player may hold a track from another test
        MediaStandIn.install(songs());
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity music = screen.get();
        ListView list = music.findViewById(R.id.recycler_allSongs);
        // The list fills in the background, so waitFor pumps the main looper until both rows are
        // bound, failing after 5 s.
        Screens.waitFor(() -> list.getChildCount() == 2, 5000);
        // Each row's second text is the song length as m:ss and then the artist, so the 4 s song
        // reads "0:04 | Alice".
        assertEquals(Arrays.asList("Long Tone", "0:04 | Alice"), Screens.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Short Tone", "0:01 | Bob"), Screens.texts(list.getChildAt(1)));

        // Tapping the second row starts the shared player on Short Tone and puts its title and
        // artist in the bottom bar.
        list.getChildAt(1).performClick();
        View button = music.findViewById(R.id.bottombar_play);
        assertTrue(player.isPlaying());
        assertTrue(Screens.texts(button.getRootView()).containsAll(Arrays.asList("Short Tone", "Bob")));
        // While a song plays, the button draws the pause sign, so showsPlay is false.
        assertFalse(showsPlay(button));
        button.performClick();
        assertFalse(player.isPlaying());
        assertTrue(showsPlay(button));
        // leaving while paused keeps it stopped; leaving while playing pauses it until the screen is back
        screen.pause();
        assertFalse(player.isPlaying());
        screen.resume();
        button.performClick();
        assertTrue(player.isPlaying());
        screen.pause();
        assertFalse(player.isPlaying());
        screen.resume();
        assertTrue(player.isPlaying());

        // Apply stops playback and sets RESULT_OK, and the shared player still holds Short Tone as
        // its current track.
        music.findViewById(R.id.btnApply).performClick();
        assertFalse(player.isPlaying());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals("Short Tone", player.getCurrentTrack().getTitle());

        // A fresh picker left through Back reports RESULT_CANCELED.
        MusicActivity other = Robolectric.buildActivity(MusicActivity.class).setup().get();
        other.findViewById(R.id.mIconBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void songIsAddedLoopedWhenShortAndDeleted() throws Exception {
        FileUtils.loadFiles();
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            // Each frame gets its own grey: i * 0x404040 gives 0x000000, 0x404040 and 0x808080,
            // and ORing in 0xFF000000 makes them opaque.
            frame.eraseColor(0xFF000000 | (i * 0x404040));
            try (FileOutputStream out = new FileOutputStream(FileUtils.getImagesDir() + "/." + i + ".jpg")) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaStandIn.install(songs());
        // the device's player opens the videos the app writes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // as SortAndEditActivity starts it: 3 frames of 1 s, a 3000 ms slideshow
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.durationExtraKey, 1.0f);
        // The duration extra of 1.0f per frame over three frames gives the 3000 ms slideshow that
        // later length checks expect.
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // slide is the silent slideshow, withAudio is the slideshow with the song, and merged is
        // the looped audio made for short songs.
        String temp = FileUtils.getTempDir(), slide = temp + "/.slide_video_tmp.mp4";
        String withAudio = temp + "/.temp_video_audio.mp4", merged = temp + "/.merge_audio_file.m4a";
        // The maker renders the slideshow first, so the test waits up to 30 s for the video view
        // to point at that file.
        Screens.waitFor(() -> plays(maker, slide), 30000);
        ((TabLayout) maker.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        View panel = maker.findViewById(R.id.llVideoMusic);

        // 4 s song: long enough, added as it is; a save before that is done keeps the silent slideshow
        pick(maker, R.id.rlAddMusic, 0);
        // Next is pressed while the song is still being added, and the name dialog's positive
        // button saves under "early".
        maker.findViewById(R.id.mIconNext).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("early");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null, 10000);
        String early = shadowOf(maker).getNextStartedActivity().getStringExtra(AppConstants.videoPathExtra);
        // The saved video's bytes match the silent slideshow, which shows that the save did not
        // wait for the music.
        assertArrayEquals(Files.readAllBytes(Paths.get(slide)), Files.readAllBytes(Paths.get(early)));
        Screens.waitFor(() -> plays(maker, withAudio), 30000);
        // A 4 s song already covers the 3 s slideshow, so no merged loop file is written.
        assertFalse(new File(merged).exists());
        assertTrue(Screens.texts(panel).containsAll(Arrays.asList("Long Tone", "Alice")));
        // The audio stream is cut to the slideshow's length, 3.0 s within 0.1, rather than the
        // song's 4 s.
        assertEquals(3.0, seconds("-select_streams a -show_entries stream=duration", withAudio), 0.1);

        // Deleting the music points the player back at the silent slideshow and clears the song
        // from the panel.
        maker.findViewById(R.id.btnDeleteMusic).performClick();
        assertTrue(plays(maker, slide));
        assertFalse(Screens.texts(panel).contains("Alice"));

        // 1 s song (a quote in its file name): looped by concat to cover the slideshow, then added
        pick(maker, R.id.btnMusicChange, 1);
        Screens.waitFor(() -> plays(maker, withAudio), 30000);
        // The 1 s song is repeated until it reaches at least the 3 s of the slideshow.
        assertTrue(seconds("-show_entries format=duration", merged) >= 3.0);
        assertTrue(Screens.texts(panel).containsAll(Arrays.asList("Short Tone", "Bob")));
        assertEquals(3.0, seconds("-select_streams a -show_entries stream=duration", withAudio), 0.1);

        // deleted again, then Apply with the song the picker's bar still shows: looped and added anew
        maker.findViewById(R.id.btnDeleteMusic).performClick();
        // withAudio is removed by hand, so the next wait passes only after the maker writes that
        // file again.
        new File(withAudio).delete();
        // Row -1 taps nothing, so Apply returns whatever song the picker already holds.
        pick(maker, R.id.btnMusicChange, -1);
        Screens.waitFor(() -> plays(maker, withAudio), 30000);
        assertEquals(3.0, seconds("-select_streams a -show_entries stream=duration", withAudio), 0.1);
    }

    // Opens the picker from the button, taps the row (none when -1), Apply, and hands the result back.
    private static void pick(VideoMakerActivity maker, int button, int row) {
        maker.findViewById(button).performClick();
        // Screens.open builds the activity the maker last asked to start, so the button click must
        // have started the picker.
        MusicActivity music = Screens.open(maker);
        ListView list = music.findViewById(R.id.recycler_allSongs);
        Screens.waitFor(() -> list.getChildCount() == 2, 5000);
        if (row >= 0) {
            list.getChildAt(row).performClick();
        }
        music.findViewById(R.id.btnApply).performClick();
        // receiveResult hands the picker's code and data to the maker as an activity result,
        // because Robolectric does not pass results between activities on its own.
        shadowOf(maker).receiveResult(new Intent(maker, MusicActivity.class),
                shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
    }

    // The play sign (a triangle) covers the button's middle; the pause sign's two bars leave it clear.
    private static boolean showsPlay(View button) {
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // Only the centre pixel is tested, and any non-transparent colour there counts as the play
        // sign.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) != 0;
    }

    private static boolean plays(VideoMakerActivity maker, String path) {
        try {
            // The video view keeps its MediaPlayer in a private field named player, which is read
            // by reflection; a missing field is turned into an AssertionError.
            Field field = BetterVideoPlayer.class.getDeclaredField("player");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(maker.findViewById(R.id.videoView));
            // A null player means nothing is loaded yet. Otherwise the shadow's data source is
            // compared with one built from the path's file Uri.
            return player != null && DataSource.toDataSource(maker, Uri.fromFile(new File(path)))
                    .equals(shadowOf(player).getDataSource());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Two tagged sine tones: "Long Tone" (4 s) and "Short Tone" (1 s).
    private static File songs() throws Exception {
        // The songs go into Music under external storage, and mkdirs leaves an existing folder as
        // it is.
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        tone(new File(dir, "long.m4a"), 4, "Long Tone", "Alice");
        // The apostrophe in the file name exercises how the concat step handles quoted paths.
        tone(new File(dir, "short's.m4a"), 1, "Short Tone", "Bob");
        return dir;
    }

    private static void tone(File file, int seconds, String title, String artist) throws Exception {
        // lavfi's sine source makes a tone of the given length; -y overwrites an existing file,
        // -metadata sets the tags, and waitFor blocks until ffmpeg exits.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-c:a", "aac", file.getPath())
                .inheritIO().start().waitFor();
    }

    private static double seconds(String entries, String path) throws Exception {
        // The command is split on spaces, so entries and path must not contain spaces. csv=p=0
        // prints only the value, which is read as the first token.
        Process process = new ProcessBuilder(("ffprobe -v error " + entries + " -of csv=p=0 " + path).split(" ")).start();
        return Double.parseDouble(new Scanner(process.getInputStream()).next());
    }
}
