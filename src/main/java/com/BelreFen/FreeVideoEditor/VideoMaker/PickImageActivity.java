/*
 * Lets the user pick images from device folders in a grid, gathers the picks in a horizontal
 * strip, and on Next copies them into the cache before opening SortAndEditActivity. One gallery
 * RecyclerView switches between FolderAdapter and ImagePickerAdapter, and isShowingFolders decides
 * the mode from whichever adapter is set. GalleryPresenter, backed by MediaLoader, is attached to
 * this activity as its GalleryView and fills the grid through showImagesAndFolders. selectedImages
 * is shared by the strip adapter and the Next processing, which rewrites each item's path to its
 * cached copy. Setup order matters, because updateOrientation needs the recycler, config and
 * adapters to already exist.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.BitmapLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker.FolderAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker.ImagePickerAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker.SelectedPhotoAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker.SpaceItemDecoration;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.b.FolderConfig;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.b.GalleryPresenter;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.b.MediaLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.c.FolderListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.c.ItemClickListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.GalleryView;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.GridSpacingItemDecoration;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.applib.ads.callback.ImageProcessCallback;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends BaseActivity implements ToolbarView.NextListener,
        ToolbarView.BackListener,
        GalleryView,
        ItemClickListener {

    /**
     * Scroll state of the folder grid. It is saved when a folder is opened and restored by
     * showFolders, and stays null until the first folder is opened.
     */
    private Parcelable folderListState;
    private int imageColumns;
    private int folderColumns;
    private GalleryPresenter imagePresenter;
    public ImagePickerAdapter imageAdapter;
    public FolderConfig pickerConfig;

    private ToolbarView toolbarView;
    private FolderAdapter folderAdapter;
    private RecyclerView galleryRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration gridDecoration;

    private RecyclerView selectedRecyclerView;
    /**
     * The picks shown in the strip and sent on Next. It changes only through addSelectedImage,
     * removeSelectedImage and clearSelection.
     */
    public ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private SelectedPhotoAdapter selectedAdapter;

    private TextView emptyText;
    private TextView selectedTitleText;

    private void updateOrientation(int orientation) {
        // Portrait gives 3 and 2 columns, other orientations give 5 and 4.
        imageColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        folderColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;

        // isShowingFolders reads pickerConfig and the grid adapter, so both must be set before
        // this runs.
        int numColumns = isShowingFolders() ? folderColumns : imageColumns;
        // A fresh GridLayoutManager replaces the old one, so later span changes act on the manager
        // the recycler actually holds.
        gridLayoutManager = new GridLayoutManager(this, numColumns);
        galleryRecyclerView.setLayoutManager(gridLayoutManager);
        galleryRecyclerView.setHasFixedSize(true);
        setSpanCount(numColumns);
    }

    private void updateLoader() {
        // Calls destroy on the presenter first, then starts a new load with the multi-select flag.
        imagePresenter.destroy();
        imagePresenter.loadImages(pickerConfig.isMultiSelect());
    }

    private void setSpanCount(int spanCount) {
        gridLayoutManager.setSpanCount(spanCount);
        // The old decoration is removed first, or each switch between folders and images would
        // stack another set of spacings.
        if (gridDecoration != null) {
            galleryRecyclerView.removeItemDecoration(gridDecoration);
        }
        gridDecoration = new GridSpacingItemDecoration(
                spanCount,
                getResources().getDimensionPixelSize(R.dimen.item_padding),
                false);
        galleryRecyclerView.addItemDecoration(gridDecoration);
    }

    @Override
    public void onBackPressed() {
        // In multi-select mode, back from an image grid returns to the folder grid and resets the
        // title. Passing null keeps the folders already loaded. Any other back leaves the screen.
        if (pickerConfig.isMultiSelect() && !isShowingFolders()) {
            if (toolbarView != null) {
                toolbarView.setTitle(getString(R.string.pick_images_activity));
            }
            showFolders(null);
            return;
        }

        super.onBackPressed();
    }

    public boolean isShowingFolders() {
        // True while no adapter is set yet, which is the case during setup, or while the folder
        // adapter is showing. It is always false in single-select mode.
        return pickerConfig.isMultiSelect() &&
                (galleryRecyclerView.getAdapter() == null || galleryRecyclerView.getAdapter() instanceof FolderAdapter);
    }

    public void updateSelectedCount() {
        if (imageAdapter != null) {
            // An empty selection gives 0 without asking the adapter for its count.
            int selectedCount = imageAdapter.getSelected().isEmpty()
                    ? 0
                    : imageAdapter.getSelectedCount();
            updateSelectedCountText(selectedCount);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imagePresenter != null) {
            imagePresenter.destroy();
            imagePresenter.detachView();
        }
    }

    private void processSelectedImages(ArrayList<MediaItem> imageList) {
        // The work runs in the background. onFinished then hides the progress and opens the editor.
        showProgressDialog(getString(R.string.str_create_images));
        // onProcess clears the cache directory, then writes one copy per readable item.
        runInBackground(new ImageProcessCallback() {

            @Override
            public void onFinished() {
                dismissProgress();
                openSortAndEdit(imageList);
            }

            @Override
            public void onProcess(boolean success) {
                FileUtils.clearDirectory(FileUtils.getCacheDir());
                if (imageList != null && imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        // The listed file: the path already points at a copy for a repeated
                        // pick, or after an earlier Next.
                        String sourcePath = imageList.get(i).getUri().getPath();
                        if (sourcePath != null) {
                            // Copies are named by list index, so with i = 2 the path is
                            // <cacheDir>/.2.jpg. The leading dot hides the file, and the same
                            // names are reused on each run.
                            String filePath = FileUtils.getCacheDir() + "/." + i + ".jpg";
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // A sample size of 2 halves each side, so a 4000x3000 photo decodes as
                            // 2000x1500, which uses a quarter of the memory.
                            options.inSampleSize = 2;
                            Bitmap myBitmap = BitmapFactory.decodeFile(sourcePath, options);
                            // An unreadable file gets no copy; its item keeps the listed path.
                            if (myBitmap == null) continue;
                            Matrix matrix = new Matrix();
                            try {
                                ExifInterface exifInterface = new ExifInterface(sourcePath);
                                // Maps the EXIF orientation to a rotation. If EXIF cannot be read,
                                // the IOException leaves the matrix as identity and the image is
                                // saved unrotated.
                                switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        matrix.postRotate(270);
                                        break;

                                    case ExifInterface.ORIENTATION_NORMAL:
                                    case ExifInterface.ORIENTATION_UNDEFINED:
                                    default:
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Applying the matrix turns the pixels upright. A 90-degree turn makes
                            // a 2000x1500 bitmap 1500x2000, and filtering smooths the result.
                            Bitmap rotated = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                            BitmapLoader.saveBitmap(filePath, rotated);
                            myBitmap.recycle();
                            // From here the item points at the cached copy, and that path is what
                            // SortAndEditActivity receives.
                            imageList.get(i).setPath(filePath);
                        }
                    }
                }
            }
        });
    }

    private void openSortAndEdit(ArrayList<MediaItem> imageList) {
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        // The receiving activity must read the list under this same "ARRAY_IMAGE" key.
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", imageList);
        startActivity(intent);
    }

    private void setupViews() {

        emptyText = (TextView) findViewById(R.id.selected_photos_empty);
        selectedTitleText = (TextView) findViewById(R.id.tv_selected_title);
        // Shows "Selected 0 image(s)" before anything is picked.
        updateSelectedCountText(0);

        selectedRecyclerView = (RecyclerView) findViewById(R.id.rc_selected_photos);
        toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });
        toolbarView.setBackListener(this);
        toolbarView.setNextListener(this);
        toolbarView.setTitle(getString(R.string.pick_images_activity));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(linearLayoutManager);
        selectedRecyclerView.addItemDecoration(new SpaceItemDecoration(dpToPx(this, 5), 0));
        selectedRecyclerView.setHasFixedSize(true);
        selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedImages);
        selectedRecyclerView.setAdapter(selectedAdapter);

        // The presenter is attached here, before updateLoader starts loading.
        imagePresenter = new GalleryPresenter(new MediaLoader(this));
        imagePresenter.attachView(this);

        galleryRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        pickerConfig = new FolderConfig(this);
        pickerConfig.setShowCamera(true);
        pickerConfig.setMultiSelect(true);
        // Multi-select is on with a maximum of 50, and that maximum is enforced in selectImageAt.
        pickerConfig.setMaxSelection(50);

        imageAdapter = new ImagePickerAdapter(this, new ArrayList<MediaItem>(), this);
        folderAdapter = new FolderAdapter(this, new FolderListener(){

            @Override
            public void onFolderSelected(Folder folder) {
                if (folder != null) {
                    // Saves the folder grid's scroll state before swapping adapters, so
                    // showFolders can restore it.
                    folderListState = galleryRecyclerView.getLayoutManager().onSaveInstanceState();
                    showImageGrid(folder.getImages());
                    // The title shows the opened folder, for example "../Camera".
                    toolbarView.setTitle("../" + folder.getBucketName());
                }
            }
        });

        // No adapter is set at this point, so isShowingFolders is true in multi-select mode and
        // the grid starts with folderColumns, which is 2 in portrait.
        updateOrientation(getResources().getConfiguration().orientation);
        updateLoader();
        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
    }

    /**
     * Empties the strip, resets the grid's selection, shows the empty label again and sets the
     * count text back to 0.
     */
    private void clearSelection() {
        selectedImages.clear();
        selectedAdapter.setItems(selectedImages);
        imageAdapter.clearSelected();
        emptyText.setVisibility(View.VISIBLE);
        updateSelectedCount();
    }

    private void showImageGrid(List<MediaItem> imageList) {
        imageAdapter.setImages(imageList);
        // The span is set before the adapter is swapped, so the images lay out with imageColumns
        // from the start.
        setSpanCount(imageColumns);
        galleryRecyclerView.setAdapter(imageAdapter);
    }

    private void selectImageAt(int position) {
        MediaItem image = imageAdapter.getImage(position);

        // When the config's column count is 2, an image is added only while under the maximum and
        // only if its file has data. Otherwise the pick replaces any earlier one, and with
        // showCamera set the selection is handed to the presenter.
        if (pickerConfig.getColumnCount() == 2) {
            if (imageAdapter.getSelectedCount() < pickerConfig.getMaxSelection()) {
                File mediaFile = new File(image.getPath());
                // File.length() also returns 0 for a missing file, so missing and empty files both
                // get the not-available toast.
                if (mediaFile.length() != 0) {
                    imageAdapter.selectImage(image);
                } else {
                    Toast.makeText(PickImageActivity.this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Fills the message with the maximum, which is 50 here.
                Toast.makeText(PickImageActivity.this, String.format(getString(R.string.strMaxPhotoCount), pickerConfig.getMaxSelection()), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (imageAdapter.getSelectedCount() > 0) {
                imageAdapter.clearSelected();
            }
            imageAdapter.selectImage(image);

            if (pickerConfig.isShowCamera()) {
                List<MediaItem> selected = imageAdapter.getSelected();
                imagePresenter.showImages(selected);
            }
        }
        updateSelectedCount();
    }

    /**
     * The list changes on the caller's thread, while the strip update is posted to the UI thread.
     * The strip scrolls to the last index, for example position 2 when it holds 3 items.
     */
    public void addSelectedImage(MediaItem item) {
        selectedImages.add(item);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyText.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedImages);
                selectedRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public void removeSelectedImage(MediaItem item) {
        selectedImages.remove(item);
        selectedAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Items whose id is -1 are not passed to the grid adapter's deselectImage.
        if (item.getId() != -1) {
            imageAdapter.deselectImage(item);
        }
        updateSelectedCount();
    }


    @Override
    public void onItemClick(View view, int position) {
        selectImageAt(position);
    }

    @Override
    public void onNextClick() {
        // Next needs at least one pick. Otherwise only a message is shown.
        if (selectedImages.size() > 0) {
            processSelectedImages(selectedImages);
        } else {
            showMessage(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void showImages(List<MediaItem> imageList) {
        Intent intent = new Intent();
        // Returns the list to the caller under "selectedImages" and finishes. The cast needs the
        // list to be an ArrayList.
        intent.putParcelableArrayListExtra("selectedImages", (ArrayList<? extends Parcelable>) imageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showImagesAndFolders(List<MediaItem> images, List<Folder> folderList) {
        // In multi-select mode the folders are shown. In single-select mode an empty image grid is
        // shown and the images argument is not used.
        if (pickerConfig.isMultiSelect()) {
            showFolders(folderList);
        } else {
            List<MediaItem> list = new ArrayList<>();
            showImageGrid(list);
        }
    }

    @Override
    public void showLoading(boolean visible) {
        // Hides the grid while loading and shows it again once loading ends.
        galleryRecyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    @Override
    public void showError(Throwable error) {
        // A NullPointerException gets its own message, and every other error gets the generic one.
        showMessage(error instanceof NullPointerException ? "Images not exist" : "Unknown Error");
    }

    @Override
    public void showEmpty() {
        galleryRecyclerView.setVisibility(View.GONE);
    }

    public void showFolders(List<Folder> folderList) {
        // Null keeps the folders already in the adapter, which is what onBackPressed relies on.
        if (folderList != null) {
            folderAdapter.setFolders(folderList);
        }
        setSpanCount(folderColumns);
        galleryRecyclerView.setAdapter(folderAdapter);

        // The saved scroll position is restored only after the folder adapter is back in place.
        if (folderListState != null) {
            gridLayoutManager.setSpanCount(folderColumns);
            galleryRecyclerView.getLayoutManager().onRestoreInstanceState(folderListState);
        }
    }

    private void updateSelectedCountText(int selectedCount) {
        // Masking with 0xffffff drops the alpha byte so the color prints as six hex digits, for
        // example 0xFF3F51B5 becomes #3F51B5.
        int color = ContextCompat.getColor(this, R.color.textColorPrimary) & 0xffffff;
        int accentColor = ContextCompat.getColor(this, R.color.colorAccent) & 0xffffff;
        String selectedString = "<font color='" +
                String.format("#%06X", color) +
                "'>Selected </font><b><font color='" +
                String.format("#%06X", accentColor) +
                "'>" + selectedCount + "</font></b><font color='" +
                String.format("#%06X", color) + "'> image(s)</font>";

        // From Android N the legacy mode flag is passed, and older versions use the one-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedTitleText.setText(Html.fromHtml(selectedString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedTitleText.setText(Html.fromHtml(selectedString));
        }
    }
}
