/*
 * Tests the image picker from the menu through to the sort screen, on a temporary "Holiday" folder
 * holding three single-colour JPEGs with known modification times. setUp writes the pictures.
 * openFolder goes from the menu, with storage granted, into the picker and taps the first row, and
 * pick and item tap cells once the RecyclerView has laid them out. next presses Next, checks that
 * SortAndEditActivity was started, and returns the MediaItems it was given. The tests cover
 * copying and turning by EXIF, the pick count and the selection strip, the refusals, and a picked
 * file that vanishes.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickImageTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;

    /** A w x h JPEG of one colour, dated so the newest-first order is known. */
    static File picture(File dir, String name, int w, int h, int color, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The modification time is set last so that the newest-first order in the grid is known.
        file.setLastModified(time);
        return file;
    }

    // Newest first: c (red), b (green), a (blue, 80x40, EXIF orientation 6)
    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("Holiday");
        File a = picture(folder, "a.jpg", 80, 40, Color.BLUE, 1_000_000_000L);
        ExifInterface exif = new ExifInterface(a.getAbsolutePath());
        // EXIF orientation 6 asks for a 90° clockwise turn, so the 80x40 picture is shown as
        // 40x80.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // saveAttributes rewrites the file and so changes its modification time, which is why the
        // time is set again.
        a.setLastModified(1_000_000_000L);
        picture(folder, "b.jpg", 40, 40, Color.GREEN, 1_000_010_000L);
        picture(folder, "c.jpg", 40, 40, Color.RED, 1_000_020_000L);
    }

    /** From the menu (storage granted) to the picker showing the folder's images. */
    static PickImageActivity openFolder(File folder) {
        MediaStandIn.install(folder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btnPhotoVideo).performClick();
        PickImageActivity pick = Screens.open(menu);
        // In the picker, the first row of the list is tapped to open the folder before any image
        // can be picked.
        item(pick.findViewById(R.id.recyclerView), 0).performClick();
        return pick;
    }

    /** The row at a position once the list is laid out. */
    static View item(RecyclerView list, int position) {
        // The cell is read only when no adapter update is pending, no layout is requested and a
        // holder exists at that position; this waits up to 10 s.
        Screens.waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested()
                && list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pick(PickImageActivity pick, int position) {
        item(pick.findViewById(R.id.recyclerView), position).performClick();
    }

    private static ArrayList<MediaItem> next(PickImageActivity pick) {
        pick.findViewById(R.id.mIconNext).performClick();
        Screens.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(pick).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), intent.getComponent().getClassName());
        // The picks travel to the sort screen as a parcelable list under "ARRAY_IMAGE".
        return intent.getParcelableArrayListExtra("ARRAY_IMAGE");
    }

    @Test
    public void picksCopiesTurnedAndOpensSort() {
        PickImageActivity pick = openFolder(folder);
        assertEquals(3, pick.imageAdapter.getItemCount());
        // Position 2 is a, the oldest, and position 0 is c, the newest. The items keep pick order,
        // so a comes first.
        pick(pick, 2);
        pick(pick, 0);
        ArrayList<MediaItem> items = next(pick);
        assertEquals(2, items.size());
        // The EXIF picture, copied at half size, is turned: 80x40 becomes 20x40
        assertEquals(FileUtils.getCacheDir() + "/.0.jpg", items.get(0).getPath());
        Bitmap first = BitmapFactory.decodeFile(items.get(0).getPath());
        assertEquals(20, first.getWidth());
        assertEquals(40, first.getHeight());
        // The second item is c, and a red channel above 200 allows for JPEG error in pure red.
        assertTrue(Color.red(BitmapFactory.decodeFile(items.get(1).getPath()).getPixel(10, 10)) > 200);
    }

    /** The count on the item, the strip, remove (iv_close) and clear (btn_clear). */
    @Test
    public void countsPicksAndEmptiesStrip() {
        PickImageActivity pick = openFolder(folder);
        RecyclerView grid = pick.findViewById(R.id.recyclerView), strip = pick.findViewById(R.id.rc_selected_photos);
        pick(pick, 0);
        // Picking position 0 twice adds c twice, so c's cell shows "2" and the strip, which also
        // holds b, has 3 entries.
        pick(pick, 0);
        pick(pick, 1);
        assertEquals("2", count(grid));
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, pick.findViewById(R.id.selected_photos_empty).getVisibility());
        assertEquals("Selected 3 image(s)", ((TextView) pick.findViewById(R.id.tv_selected_title)).getText().toString());
        // Removing the first strip entry, one of the c picks, drops c's count to "1".
        item(strip, 0).findViewById(R.id.iv_close).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("1", count(grid));
        pick.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.selected_photos_empty).getVisibility());
        // After clearing, the count view is hidden, so count returns null.
        assertNull(count(grid));
    }

    // The pick count shown on the first cell, null when hidden
    private static String count(RecyclerView grid) {
        TextView view = item(grid, 0).findViewById(R.id.tv_count);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Next with none, an empty file and the 51st pick are refused with their messages. */
    @Test
    public void refusesNoneEmptyAndOverMax() throws Exception {
        // The empty file is the newest, so it sits at position 0.
        new File(folder, "empty.jpg").createNewFile();
        PickImageActivity pick = openFolder(folder);
        pick.findViewById(R.id.mIconNext).performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        pick(pick, 0);
        // The unreadable file is refused with a toast and is not added to the selection.
        assertEquals("This image is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pick.selectedImages.size());
        // All 51 taps are on position 1; 50 are accepted and the 51st is refused.
        for (int i = 0; i < 51; i++) {
            pick(pick, 1);
        }
        assertEquals(50, pick.selectedImages.size());
        assertEquals("You can select up to 50 photos", ShadowToast.getTextOfLatestToast());
        // None of the refusals started another screen.
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    /** A pick whose file is gone by Next gets no copy; the others still go to sort. */
    @Test
    public void nextPassesOverAPickThatCannotBeRead() {
        PickImageActivity pick = openFolder(folder);
        pick(pick, 0);
        pick(pick, 1);
        // c is deleted after it was picked first and b second, so only b gets a copy.
        new File(folder, "c.jpg").delete();
        ArrayList<MediaItem> items = next(pick);
        // b keeps its pick index, so its copy is .1.jpg even though c got none.
        assertEquals(FileUtils.getCacheDir() + "/.1.jpg", items.get(1).getPath());
    }

    /** A picture picked twice, and Next again after coming back, copy from the original each time. */
    @Test
    public void copiesEachPickFromTheOriginal() {
        PickImageActivity pick = openFolder(folder);
        // c at 40x40 is halved to a width of 20. If a copy were made from an earlier copy, the
        // width would drop to 10, so two runs of Next check that both copies start from the
        // original.
        pick(pick, 0);
        pick(pick, 0);
        for (int run = 0; run < 2; run++) {
            for (MediaItem item : next(pick)) {
                assertEquals(20, BitmapFactory.decodeFile(item.getPath()).getWidth());
            }
        }
    }
}
