/*
 * Robolectric tests of the screen that orders, times and edits the picked photos before a video is
 * made. Each test reaches it the way a user does: solid-colour pictures are written to a temporary
 * folder, picked one by one in the picker, and Next is pressed. The `hue` helpers read each
 * picture's centre pixel, so the tests can check order by colour rather than by file name. The
 * tests cover dragging, shuffling, the duration dialog, writing numbered frames for the maker,
 * deleting cells, the single-picture default and the round trip through the photo editor.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.BitmapLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.dragsort.DragGridAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.BelreFen.FreeVideoEditor.VideoMaker.PickImageTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SortAndEditTest {
    /**
     * A fresh root for each test. Because `TemporaryFolder.newFolder` throws when the folder
     * already exists, `open` can run only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The sort screen, reached through the picker with pictures of these colours picked in order. */
    private SortAndEditActivity open(int... colors) throws Exception {
        File folder = tmp.newFolder("Photos");
        // Each picture's timestamp is 10,000 lower than the one before it. With three colours the
        // stamps are 2,000,000,000, 1,999,990,000 and 1,999,980,000.
        for (int i = 0; i < colors.length; i++) {
            // newest first, so picture i is at position i
            PickImageTest.picture(folder, i + ".jpg", 40, 40, colors[i], 2_000_000_000L - i * 10_000L);
        }
        PickImageActivity pick = PickImageTest.openFolder(folder);
        // Picking happens in index order, so the selection order is the colour order that was
        // passed in.
        for (int i = 0; i < colors.length; i++) {
            PickImageTest.pick(pick, i);
        }
        // The picker is handed on only after its next activity start has been recorded, so
        // `Screens.open` has an intent to build the sort screen from.
        return Screens.open(next(pick));
    }

    /**
     * Presses the screen's Next icon and waits up to 10 s for an activity start.
     * `peekNextStartedActivity` leaves the intent queued, so a later `getNextStartedActivity` or
     * `Screens.open` can still consume it. The same screen is returned so calls can be chained.
     */
    private static Activity next(Activity screen) {
        screen.findViewById(R.id.mIconNext).performClick();
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        return screen;
    }

    private static RecyclerView grid(Activity sort) {
        return sort.findViewById(R.id.dynamic_grid);
    }

    /**
     * The adapter's own list, in the order the grid shows it.
     */
    private static List<MediaItem> items(Activity sort) {
        return ((DragGridAdapter) grid(sort).getAdapter()).getItems();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int hue(String path) {
        return hue(BitmapFactory.decodeFile(path));
    }

    // Which of red, green, blue a picture shows
    private static int hue(Bitmap bitmap) {
        // The centre is sampled to stay away from any edge. A channel above 150 counts, checked
        // red first, then green. Anything else, black included, reads as BLUE. For example, a
        // JPEG-decoded red near (254, 0, 0) gives RED.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(c) > 150 ? Color.RED : Color.green(c) > 150 ? Color.GREEN : Color.BLUE;
    }

    /** Drag, shuffle, duration, then Next writes the frames in the shown order and opens the maker. */
    @Test
    public void writesFramesInOrderAndOpensMaker() throws Exception {
        SortAndEditActivity sort = open(Color.RED, Color.GREEN, Color.BLUE);
        // A drag across cells moves the picture; the ones between shift by one
        ((DragGridAdapter) grid(sort).getAdapter()).moveItem(0, 2);
        // `moveItem(0, 2)` turns R, G, B into G, B, R, so green is now at 0 and red at 2.
        assertEquals(Color.GREEN, hue(items(sort).get(0).getPath()));
        assertEquals(Color.RED, hue(items(sort).get(2).getPath()));
        // The shuffle leaves the order unpredictable, so the test records the shown order later
        // instead of asserting one.
        sort.findViewById(R.id.btnSwap).performClick();
        // Row 6 of the duration list is expected to show as 3 s. The second pick, row 9, is
        // cancelled and must leave that label alone.
        chooseDuration(sort, 6, DialogAction.POSITIVE);
        assertEquals("Time(3 s)", text(sort, R.id.tvTime));
        // Cancel keeps 3 s
        chooseDuration(sort, 9, DialogAction.NEGATIVE);
        assertEquals("Time(3 s)", text(sort, R.id.tvTime));
        // The order is captured after the shuffle and the drag, because it is what the written
        // frames must follow.
        List<Integer> shown = new ArrayList<>();
        for (MediaItem item : items(sort)) {
            shown.add(hue(item.getPath()));
        }
        sort.findViewById(R.id.mIconNext).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The progress bar's maximum is the picture count, here 3.
        assertEquals(3, ((ProgressBar) progress.findViewById(R.id.progressBar)).getMax());
        Screens.waitFor(() -> shadowOf(sort).peekNextStartedActivity() != null, 10000);
        // By the time the maker is started, the progress dialog has been dismissed.
        assertFalse(progress.isShowing());
        Intent intent = shadowOf(sort).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen duration is handed on exactly (delta 0).
        assertEquals(3f, intent.getFloatExtra(SortAndEditActivity.durationExtraKey, 0), 0);
        for (int i = 0; i < 3; i++) {
            // Frame i is written to the images folder as hidden file ".i.jpg". Its hue must equal
            // the i-th shown picture.
            assertEquals(shown.get(i).intValue(), hue(FileUtils.getImagesDir() + "/." + i + ".jpg"));
        }
    }

    /**
     * Opens the duration dialog, scrolls until the row at `index` is bound, taps it, then presses
     * `button`. `findViewHolderForAdapterPosition` returns null for rows that are not bound, hence
     * the scroll and the wait. The dialog's list is the support-library RecyclerView, not the
     * androidx one the grid uses.
     */
    private static void chooseDuration(Activity sort, int index, DialogAction button) {
        sort.findViewById(R.id.btnTime).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        list.scrollToPosition(index);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(index) != null, 10000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.getActionButton(button).performClick();
    }

    /** Delete renumbers the cells, and is refused at the last picture with its message. */
    @Test
    public void deletesAndRenumbersThenRefusesTheLast() throws Exception {
        SortAndEditActivity sort = open(Color.RED, Color.GREEN, Color.BLUE);
        // Deleting the middle of R, G, B leaves R, B. The cell now at position 1 is blue and its
        // label reads "2", so labels are one-based.
        item(grid(sort), 1).findViewById(R.id.imgeDelDrop).performClick();
        assertEquals(Color.BLUE, hue(items(sort).get(1).getPath()));
        assertEquals("2", ((TextView) item(grid(sort), 1).findViewById(R.id.posImage)).getText().toString());
        // Deleting position 1 again leaves only red.
        item(grid(sort), 1).findViewById(R.id.imgeDelDrop).performClick();
        assertEquals(Color.RED, hue(items(sort).get(0).getPath()));
        // Deleting the last picture is refused: one item remains and a toast explains why.
        item(grid(sort), 0).findViewById(R.id.imgeDelDrop).performClick();
        assertEquals(1, items(sort).size());
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());
    }

    /** One picture starts at 5 seconds, and Next hands that on. */
    @Test
    public void onePictureStartsAtFiveSeconds() throws Exception {
        SortAndEditActivity sort = open(Color.GREEN);
        // With one picture the default is 5 s, and Next passes 5f to the maker.
        assertEquals("Time(5 s)", text(sort, R.id.tvTime));
        assertEquals(5f, shadowOf(next(sort)).getNextStartedActivity().getFloatExtra(SortAndEditActivity.durationExtraKey, 0), 0);
    }

    /** Edit opens the editor for result 245 on that photo; RESULT_OK reloads the cell from its file. */
    @Test
    public void editedPhotoIsReloaded() throws Exception {
        SortAndEditActivity sort = open(Color.RED, Color.GREEN);
        // The test waits until cell 1 has shown green, so the later change to blue can only come
        // from a reload.
        Screens.waitFor(() -> shown(sort, 1) == Color.GREEN, 10000);
        item(grid(sort), 1).findViewById(R.id.imageEdit).performClick();
        // The editor is started for a result with request code 245.
        ShadowActivity.IntentForResult started = shadowOf(sort).getNextStartedActivityForResult();
        assertEquals(EditPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(245, started.requestCode);
        MediaItem item = started.intent.getParcelableExtra(AppConstants.EXTRA_MEDIA_ITEM);
        assertEquals(items(sort).get(1).getPath(), item.getPath());
        // The editor writes its picture back over the photo
        Bitmap edited = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.BLUE);
        // Blue is saved over the very file the cell points at.
        BitmapLoader.saveBitmap(item.getPath(), edited);
        // Delivers RESULT_OK to the sort screen's `onActivityResult`, as if the editor had
        // finished.
        shadowOf(sort).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.waitFor(() -> shown(sort, 1) == Color.BLUE, 10000);
        // Only the edited cell changes; cell 0 stays red.
        assertEquals(Color.RED, shown(sort, 0));
    }

    // The hue a cell shows, 0 before its picture is loaded
    private static int shown(Activity sort, int position) {
        Drawable shown = ((ImageView) item(grid(sort), position).findViewById(R.id.item_img)).getDrawable();
        // A placeholder or an empty image gives 0. 0 differs from RED, GREEN and BLUE, so
        // `waitFor` keeps polling until the bitmap arrives.
        return shown instanceof BitmapDrawable ? hue(((BitmapDrawable) shown).getBitmap()) : 0;
    }
}
