/*
 * Lets the user reorder, delete, edit and shuffle the picked images in a three-column grid and
 * choose a per-image duration, then writes the images to disk and opens VideoMakerActivity. The
 * images arrive in the launching Intent and sit in DragGridAdapter's list. The drag callback, the
 * delete and edit listeners and the shuffle button all change that list in place. Pressing next
 * writes each image, scaled to screen width, into the images directory under a progress dialog.
 * When that finishes, allowExit turns true and the chosen durationValues entry is sent as an
 * extra; durationIndex is the selection shared by the duration dialog and this launch step.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.applib.ads.AdConfig;
import com.applib.ads.callback.ImageProcessCallback;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.BitmapLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ConfirmListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ExitConfirmDialog;
import com.BelreFen.FreeVideoEditor.VideoMaker.dragsort.DragGridAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.dragsort.ItemActionListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener, ToolbarView.BackListener, ToolbarView.NextListener {
    private static final String TAG = SortAndEditActivity.class.getName();
    /**
     * Holds the MediaItem list shown in the grid; its order is the order in which the images are
     * written out.
     */
    private DragGridAdapter imageAdapter;
    private MaterialDialog progressDialog;
    private ToolbarView toolbar;
    private TextView percentText, timeText;
    private ProgressBar progressBar;
    public static String durationExtraKey = "SENT_DURATION";
    /**
     * One index picks from both durationValues and durationLabels: the default 2 selects value 1,
     * and a single-image start switches it to 8, which is value 5.
     */
    private int durationIndex = 2;
    /**
     * Must keep the same length and order as the duration_config string array, since one index is
     * used for both.
     */
    private float[] durationValues = new float[]{0.1f, 0.5f, 1, 1.5f, 2, 2.5f, 3, 4, 5, 10};
    private String[] durationLabels;
    private ExitConfirmDialog exitDialog;
    /**
     * Set once the images have been written; after that, back closes the screen without the
     * confirmation dialog.
     */
    private boolean allowExit = false;
    /**
     * Grid position of the image sent to EditPhotoActivity, or -1 before any edit; used to refresh
     * just that cell on return.
     */
    private int selectedPosition = -1;
    private ItemActionListener<MediaItem> itemListener = new ItemActionListener<MediaItem>() {
        @Override
        public void onItemAction(View view, MediaItem item) {
            openEditPhoto(item);
        }

        @Override
        public void onItemDelete(MediaItem item) {
            removeItem(item);
        }
    };

    /**
     * Posts through percentText so the views are touched on the UI thread even when called from
     * the image-writing callback; for example current 2 and total 5 shows "2/5".
     */
    private void updateProgress(final int current, final int total) {
        percentText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(current);
                percentText.setText(current + "/" + total);
            }
        });
    }

    /**
     * Does nothing for an empty list. The dialog can't be cancelled by the user, so it stays open
     * until onFinished dismisses it.
     */
    private void saveImagesAndShowDialog(final ArrayList<MediaItem> items) {
        if (items.size() > 0) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.contentColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);
            progressDialog = builder.show();
            View dialogView = progressDialog.getCustomView();
            if (dialogView != null) {
                // The progress bar's max is the item count, so each image written advances it by
                // one.
                final int total = items.size();
                percentText = (TextView) dialogView.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                progressBar.setMax(total);
                percentText.setText("0/" + total);
                runInBackground(new ImageProcessCallback() {
                    @Override
                    public void onFinished() {
                        // Set before the ad and the launch, so a back press afterwards skips the
                        // exit prompt.
                        allowExit = true;
                        progressDialog.dismiss();
                        runWithAd(new ActionCallback() {
                            @Override
                            public void onAction() {
                                startVideoMaker(durationValues[durationIndex]);

                            }
                        });
                    }

                    @Override
                    public void onProcess(boolean success) {
                        // Emptied first so files left from an earlier run with more images don't
                        // remain.
                        FileUtils.clearDirectory(FileUtils.getImagesDir());
                        // i runs from 1 to total for progress, while pos is the zero-based file
                        // index. With 3 items the files are .0.jpg, .1.jpg and .2.jpg, and
                        // progress reads 1/3, 2/3, 3/3. An image that fails to decode writes no
                        // file and doesn't advance the bar.
                        for (int i = 1; i <= total; i++) {
                            int pos = i - 1;
                            String outPath = FileUtils.getImagesDir() + "/." + pos + ".jpg";
                            Bitmap bitmap = BitmapLoader.decodeScaled(items.get(pos).getPath(), AdConfig.screenWidth);
                            if (bitmap != null) {
                                BitmapLoader.saveBitmap(outPath, bitmap);
                                updateProgress(i, total);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * videoDuration is one durationValues entry, passed under durationExtraKey.
     */
    private void startVideoMaker(float videoDuration) {
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putExtra(durationExtraKey, videoDuration);
        startActivity(intent);

    }

    /**
     * Lists the duration_config labels with the current durationIndex preselected; after OK, the
     * time label shows the label at the new index.
     */
    private void showDurationDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.tittle_change_duration);
        builder.items(R.array.duration_config);
        builder.itemsCallbackSingleChoice(durationIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                durationIndex = which;
                return true;
            }
        });

        // Only OK applies the tapped choice; it runs before the single-choice callback, so it
        // reads the dialog's selection itself. Cancel leaves durationIndex as it was.
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                durationIndex = dialog.getSelectedIndex();
                dialog.dismiss();
                timeText.setText("Time(" + durationLabels[durationIndex] + ")");
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public void removeItem(MediaItem item) {
        // Removes only when at least two images exist, so the grid never drops to zero: with 2
        // images one can go, with 1 a message shows instead.
        if (imageAdapter.getItemCount() >= 2) {
            int pos = imageAdapter.getItems().indexOf(item);
            imageAdapter.getItems().remove(pos);
            // The range change rebinds the cells that shifted left, so what they show matches
            // their new positions.
            imageAdapter.notifyItemRemoved(pos);
            imageAdapter.notifyItemRangeChanged(pos, imageAdapter.getItemCount());

        } else {
            showMessage("You can't make video with 0 image!");
        }
    }

    public void openEditPhoto(MediaItem item) {
        // indexOf gives -1 if the item isn't in the list, and onActivityResult skips that case.
        selectedPosition = imageAdapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + selectedPosition);
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.EXTRA_MEDIA_ITEM, item);
        // 245 is the request code that onActivityResult matches.
        startActivityForResult(intent, 245);

    }


    @Override
    public void onNextClick() {
        saveImagesAndShowDialog(imageAdapter.getItems());
    }


    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // Only an OK result from the edit screen rebinds the edited cell; a cancel just logs.
            if (requestCode == 245) {
                if (selectedPosition != -1)
                    imageAdapter.notifyItemChanged(selectedPosition);
                Log.e(TAG, "RESULT_OK");

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 245) {
                Log.e(TAG, "RESULT_CANCELED");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Before saving, the exit dialog asks first: its save choice finishes the activity, while
        // discard does nothing here and leaves the screen open.
        if (allowExit) {
            finish();
        } else {
            ConfirmListener listener = new ConfirmListener() {
                @Override
                public void onSave() {
                    finish();
                }

                @Override
                public void onDiscard() {

                }
            };
            exitDialog.setListener(listener);
            exitDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwap:
                // Shuffles the adapter's list in place, then rebinds every cell because any
                // position may have changed.
                Collections.shuffle(imageAdapter.getItems());
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.btnTime:
                showDurationDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ad setup runs before super.onCreate.
        AdConfig.initAds(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this);
        toolbar.setNextListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));
        durationLabels = getResources().getStringArray(R.array.duration_config);
        LinearLayout bottom_function = (LinearLayout) findViewById(R.id.bottom_function);
        // The bottom button bar is made one sixth of the screen width tall.
        bottom_function.getLayoutParams().height = AdConfig.screenWidth / 6;
        LinearLayout btnSwap = (LinearLayout) findViewById(R.id.btnSwap);
        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        showMessage(getString(R.string.drag_photos_des));
        timeText = (TextView) findViewById(R.id.tvTime);
        // Three columns with four 1dp gaps: at screen width 1080 and 3 px per dp, (1080 - 12) / 3
        // = 356 px per cell.
        int imageWidth = (AdConfig.screenWidth - 4 * dpToPx(1.0f)) / 3;
        Intent intent = getIntent();
        if (intent != null) {
            Glide.get(this).clearMemory();
            ArrayList<MediaItem> items = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            // A single image gets the longer default, index 8 (value 5), and the time label shows
            // it.
            if (items.size() == 1) {
                durationIndex = 8;
                timeText.setText(String.format("Time(%s)", durationLabels[8]));
            }
            imageAdapter = new DragGridAdapter(this, items, imageWidth);
            imageAdapter.setListener(itemListener);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dynamic_grid);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(imageAdapter);
            // Attaches drag reordering to the grid through dragCallback, a field initialized at
            // construction, so it already exists here.
            new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
        }
        exitDialog = new ExitConfirmDialog(this);
        exitDialog.setExitMode(true);
        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
        loadInterstitialAd();

    }

    /**
     * Drag-only callback. onMove accepts every target, the actual reorder of the list happens in
     * onMoved, and once the drag ends the whole grid rebinds so each cell reflects its new
     * position.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                imageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag in every direction, no swipe
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            // No swipe flags are given, so swiping is off and onSwiped has nothing to do.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Uses the holders' current adapter positions rather than the fromPos and toPos
            // arguments.
            imageAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button goes through the same exit check as back.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
