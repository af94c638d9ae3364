/*
 * Robolectric tests drive the photo editor through its tabs and buttons on a generated 200x100
 * picture, checking the bitmaps and views it shows and the file it saves. Each test starts with
 * open, which writes the picture into the cache dir, starts the activity with a MediaItem extra
 * naming it, and waits until the crop view shows a bitmap or the activity is finishing. The
 * helpers find the crop and blur image views, switch tabs and let the main looper run 100 ms so
 * panels lay out, and send bare touch events. The save test reads the result back from the same
 * cache file the photo was loaded from, so the editor writes its output over its input.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.edit.CropperView;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    // A 200x100 photo, red in its top-left quarter, blue elsewhere, opened as SortAndEditActivity opens it.
    private EditPhotoActivity open(boolean exists) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device's data dir, where the editor copies patterns and stickers
        new File("/data/data/" + app.getPackageName()).mkdirs();
        // The same path fills both path fields of the MediaItem; with exists false nothing is
        // written here, so the activity is handed a path to a file that does not exist.
        File file = new File(app.getCacheDir(), "photo.png");
        if (exists) {
            Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // drawRect(0, 0, 100, 50) fills x 0..99 and y 0..49, which is exactly the top-left
            // quarter of the 200x100 bitmap.
            new Canvas(b).drawRect(0, 0, 100, 50, red);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so pure RED and BLUE pixels decode back unchanged, which the
                // exact Color.RED checks in the rotate test rely on.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent intent = new Intent(app, EditPhotoActivity.class).putExtra(AppConstants.EXTRA_MEDIA_ITEM,
                new MediaItem(1, "photo", file.getPath(), false, 0, file.getPath()));
        EditPhotoActivity a = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        // The wait ends on either outcome, so one helper serves a loaded photo (a bitmap is shown)
        // and a missing one (the activity finishes).
        Screens.waitFor(() -> a.isFinishing() || shown(a) != null, 10000);
        return a;
    }

    private static ImageView crop(Activity a) {
        return ((CropperView) a.findViewById(R.id.image_crop)).getmImageView();
    }

    private static Bitmap shown(Activity a) {
        // Null while no drawable is set, which is what the wait in open polls for; otherwise the
        // drawable is cast to BitmapDrawable.
        return crop(a).getDrawable() == null ? null : ((BitmapDrawable) crop(a).getDrawable()).getBitmap();
    }

    private static Bitmap blurShown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_blur)).getDrawable()).getBitmap();
    }

    private static void tab(Activity a, int tabs, int index) {
        ((TabLayout) a.findViewById(tabs)).getTabAt(index).view.performClick();
        // Lays out the panel it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event goes straight to the view
        // rather than through the window.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static float scale(Activity a) {
        float[] m = new float[9];
        crop(a).getImageMatrix().getValues(m);
        // m[0] is the matrix's horizontal scale; with no rotation applied it is the zoom factor
        // the fill and fit checks compare.
        return m[0];
    }

    private static ViewGroup stickers(Activity a) {
        return a.findViewById(R.id.rlMainSticker);
    }

    private static void addAssetSticker(Activity a) {
        // Tab 3 opens the sticker grid, which fills asynchronously, so the first item is clicked
        // only once the grid has a child.
        tab(a, R.id.tabsToolsMenu, 3);
        GridView grid = a.findViewById(R.id.gridSticker);
        Screens.waitFor(() -> grid.getChildCount() > 0, 5000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void editsAndSavesThePhotoSquare() throws Exception {
        EditPhotoActivity a = open(true);
        File file = new File(a.getCacheDir(), "photo.png");
        // The photo is shown at its full decoded width of 200 px.
        assertEquals(200, shown(a).getWidth());
        // The 100 px square from the middle, a tenth of it, blurred
        assertEquals(10, blurShown(a).getWidth());

        // The slider blurs half the square instead
        SeekBar slider = a.findViewById(R.id.seekbarBlur);
        // A press and release at 0.8 of the width let the SeekBar set its progress from the touch
        // position; the exact value is not asserted, only the label built from it.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.8f, 5);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.8f, 5);
        assertEquals(50, blurShown(a).getWidth());
        assertEquals("Blur: " + slider.getProgress() + "%", ((TextView) a.findViewById(R.id.tvBlur)).getText().toString());

        // Tab 1 lists patterns; choosing the first replaces the blurred copy with a bitmap as wide
        // as the player area.
        tab(a, R.id.tabsToolsMenu, 1);
        RecyclerView patterns = a.findViewById(R.id.recycler_pattern);
        Screens.waitFor(() -> patterns.getChildCount() > 0, 5000);
        patterns.getChildAt(0).performClick();
        assertEquals(a.findViewById(R.id.rlPlayerVideo).getWidth(), blurShown(a).getWidth());

        // The second colour segment tints the background
        tab(a, R.id.tabsToolsMenu, 2);
        View picker = a.findViewById(R.id.lineColorPick);
        // x = 1.5/7 of the width falls in the middle of the second of seven equal segments: for a
        // 700 px row x is 150, inside 100..200, so color_items[1] is chosen.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 1.5f / 7, 5);
        ImageView blur = a.findViewById(R.id.image_blur);
        // Drawing the view, instead of reading its bitmap, includes the tint, so the centre pixel
        // must equal the chosen colour exactly.
        Bitmap drawn = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(drawn));
        assertEquals(a.getResources().getIntArray(R.array.color_items)[1], drawn.getPixel(blur.getWidth() / 2, blur.getHeight() / 2));

        addAssetSticker(a);
        assertEquals(1, stickers(a).getChildCount());
        // Adding a sticker also closes the sticker panel.
        assertEquals(View.GONE, a.findViewById(R.id.viewSticker).getVisibility());

        // Empty text adds none and leaves the panel open; typed text adds a sticker
        tab(a, R.id.tabsToolsMenu, 4);
        EditText text = a.findViewById(R.id.edtMain);
        Screens.waitFor(() -> text.getHeight() > 0, 5000);
        a.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(1, stickers(a).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewText).getVisibility());
        // imgSetColor opens the text colour row, which must have a width before the 1.5/7 touch
        // can land on the second segment.
        a.findViewById(R.id.imgSetColor).performClick();
        View textColors = a.findViewById(R.id.lineColorPickText);
        Screens.waitFor(() -> textColors.getWidth() > 0, 5000);
        touch(textColors, MotionEvent.ACTION_UP, textColors.getWidth() * 1.5f / 7, 5);
        text.setText("Hi");
        a.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(2, stickers(a).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.viewText).getVisibility());
        // The sticker shows the text in the picked colour
        View sticker = stickers(a).getChildAt(1);
        Screens.waitFor(() -> sticker.getWidth() > 0, 5000);
        Bitmap shownSticker = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shownSticker));
        int[] pixels = new int[shownSticker.getWidth() * shownSticker.getHeight()];
        shownSticker.getPixels(pixels, 0, shownSticker.getWidth(), 0, 0, shownSticker.getWidth(), shownSticker.getHeight());
        // One pixel of exactly color_items[1] is enough; anti-aliased edges blend colours, so not
        // every text pixel matches.
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == a.getResources().getIntArray(R.array.color_items)[1]));

        // Fill covers the 320 px square with the 200x100 photo, inside fits it
        tab(a, R.id.tabsToolsMenu, 5);
        // The crop view's width is the side of the square that both scale checks and the saved
        // size are measured against.
        int side = crop(a).getWidth();
        tab(a, R.id.tabsTools, 1);
        // tabsTools 1 gives the fit scale from the 200 px width (320 / 200 = 1.6); tab 0 then
        // gives the fill scale from the 100 px height (320 / 100 = 3.2).
        assertEquals(side / 200f, scale(a), 0.01);
        tab(a, R.id.tabsTools, 0);
        assertEquals(side / 100f, scale(a), 0.01);

        // A drag on the photo, then Save
        touch(crop(a), MotionEvent.ACTION_DOWN, 100, 100);
        // A 20 px horizontal move between down and up pans the photo before it is saved.
        touch(crop(a), MotionEvent.ACTION_MOVE, 120, 100);
        touch(crop(a), MotionEvent.ACTION_UP, 120, 100);
        a.findViewById(R.id.mIconNext).performClick();
        // Saving finishes asynchronously, so the result code is read only after the activity is
        // finishing.
        Screens.waitFor(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved image is side x side whatever the photo's own shape.
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // Where a thirds grid line would run the saved photo is the red quarter, not a white line
        assertTrue(Color.green(saved.getPixel(side / 3, 5)) < 100);
    }

    @Test
    public void rotateAndFlipTurnTheShownPhotoAndBackCancels() throws Exception {
        EditPhotoActivity a = open(true);
        tab(a, R.id.tabsToolsMenu, 5);
        // Tab 2 rotates the photo: the 200x100 bitmap becomes 100 wide and 200 tall, and the red
        // block moves to the bottom-left, so (10, 190) is red.
        tab(a, R.id.tabsTools, 2);
        assertEquals(200, shown(a).getHeight());
        assertEquals(Color.RED, shown(a).getPixel(10, 190));
        // Each later tab is checked by where the red block lands: top-left, top-right, then
        // bottom-right; (190, 10) and (190, 90) fit only a bitmap at least 191 wide, so by then
        // the photo is landscape again.
        tab(a, R.id.tabsTools, 3);
        assertEquals(Color.RED, shown(a).getPixel(10, 10));
        tab(a, R.id.tabsTools, 4);
        assertEquals(Color.RED, shown(a).getPixel(190, 10));
        tab(a, R.id.tabsTools, 5);
        assertEquals(Color.RED, shown(a).getPixel(190, 90));

        // Back, even after edits, finishes the activity with RESULT_CANCELED.
        a.findViewById(R.id.mIconBack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void stickerDeleteHandleRemovesItsView() throws Exception {
        EditPhotoActivity a = open(true);
        addAssetSticker(a);
        View sticker = stickers(a).getChildAt(0);
        Screens.waitFor(() -> sticker.getWidth() > 0, 5000);
        // The square sticker starts at half the view's width, centred; the delete handle is its top-left corner
        float x = sticker.getWidth() / 4f, y = (sticker.getHeight() - sticker.getWidth() / 2f) / 2;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_UP, x, y);
        // Touching the handle removes the sticker view from rlMainSticker entirely.
        assertEquals(0, stickers(a).getChildCount());
    }

    @Test
    public void missingPhotoClosesTheScreen() throws Exception {
        // No file was written, so loading fails and the activity finishes itself.
        assertTrue(open(false).isFinishing());
    }
}
