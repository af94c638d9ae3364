/*
 * Lists the device's videos in a three-column grid and collects a selection that it hands to
 * MergeActivity. The multiSelectExtra flag, true when missing, picks the mode. In multi mode each
 * tap appends up to seven videos to a horizontal strip, and Next starts the merge. In single mode
 * a tap replaces the selection with that one video and starts the merge at once. loadVideos
 * queries MediaStore on a worker thread, fills allVideos and sends message 100 or 101 to
 * MessageHandler, which on the main thread either builds the grid or shows the empty layout. The
 * worker finishes writing allVideos before it sends the message that lets the grid read it.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applib.ads.AdConfig;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.SelectVideoAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.SelectedVideoAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoSorter;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends BaseActivity
        implements View.OnClickListener, ToolbarView.BackListener, ToolbarView.NextListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    private GridView gridView;
    private ArrayList<VideoItem> allVideos = new ArrayList<>();
    /**
     * Created in onCreate before loadVideos, so it already exists when setupGrid hands it to
     * SelectedVideoAdapter. The adapter and the click handler share this one list object, so
     * additions show after notifyDataSetChanged.
     */
    private ArrayList<VideoItem> selectedVideos;
    private SelectedVideoAdapter selectedAdapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private boolean isSelectMode = true;
    /**
     * Built while the activity object is constructed, so the no-argument Handler constructor binds
     * it to the main looper. Messages from the loading thread therefore run on the UI thread.
     */
    private final Handler handler = new MessageHandler(this);

    /**
     * Holding the activity weakly means a pending message cannot keep a destroyed activity in
     * memory, and handleMessage does nothing once the reference has been cleared.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        MessageHandler(SelectMyVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            SelectMyVideoActivity activity = activityRef.get();
            if (activity == null) return;
            super.handleMessage(message);
            // 100 means at least one video was loaded, and 101 means none was found or the scan
            // failed. Either way the progress dialog is dismissed first.
            switch (message.what) {
                case 100:
                    activity.dismissProgress();
                    activity.setupGrid();
                    break;
                case 101:
                    activity.dismissProgress();
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.gridView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void setupGrid() {
        // Splits the screen width, less four 1dp gaps, across three columns. For example, a width
        // of 1080 with dpToPx(1.0F) giving 3 yields (1080 - 12) / 3 = 356 pixels per cell.
        int cellSize = (AdConfig.screenWidth - 4 * dpToPx(1.0F)) / 3;

        gridView.setNumColumns(3);
        gridView.setColumnWidth(cellSize);

        SelectVideoAdapter selectVideoAdapter = new SelectVideoAdapter(this, allVideos, cellSize);
        gridView.setAdapter(selectVideoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Single mode: the list is cleared so the merge always receives exactly the tapped
                // video.
                if (!isSelectMode) {
                    selectedVideos.clear();
                    selectedVideos.add(allVideos.get(position));
                    startMerge();
                } else if (selectedVideos.size() < 7) {
                    selectedVideos.add(allVideos.get(position));
                    selectedAdapter.notifyDataSetChanged();
                    // The 100ms delay lets the adapter change from notifyDataSetChanged() take
                    // effect before scrollToPosition() is given the last index.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The index is read when the runnable runs, so it points at the last
                            // item even if more taps came in during the delay.
                            recyclerView.scrollToPosition(selectedVideos.size() - 1);
                        }
                    }, 100);
                } else {
                    showMessage(getString(R.string.max_video_merge));
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        recyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Passes the shared selected list and the mode flag to MergeActivity. An empty selection,
     * which can only happen in multi mode, shows the min_video_merge message instead.
     */
    private void startMerge() {
        if (selectedVideos.size() > 0) {
            Intent mergeIntent = new Intent(this, MergeActivity.class);
            mergeIntent.putParcelableArrayListExtra(AppConstants.videoListExtra, selectedVideos);
            mergeIntent.putExtra(AppConstants.multiSelectExtra, isSelectMode);
            startActivity(mergeIntent);
        } else {
            showMessage(getString(R.string.min_video_merge));
        }
    }

    @Override
    public void onNextClick() {
        startMerge();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_create) {
            // Opens PickImageActivity; no selection state goes with it.
            startActivity(new Intent(this, PickImageActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.initAds(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);
        trackScreen(TAG);
        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setNextListener(this);
        isSelectMode = getIntent().getBooleanExtra(AppConstants.multiSelectExtra, true);
        LinearLayout linearLayout = findViewById(R.id.ll_bottom);
        // Single mode hides the Next button and the bottom strip, since a tap already starts the
        // merge.
        if (! isSelectMode) {
            toolbarView.setTitle(getResources().getString(R.string.select_video_activity_name));
            toolbarView.hideNextButton();
            linearLayout.setVisibility(View.GONE);
        } else {
            toolbarView.setTitle(getResources().getString(R.string.select_videos_activity_name));
        }
        gridView = findViewById(R.id.gridViewVideo);
        emptyLayout = findViewById(R.id.ll_no_video);
        recyclerView = findViewById(R.id.recycler_video_select);
        ((Button) findViewById(R.id.btn_create)).setOnClickListener(this);
        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
        selectedVideos = new ArrayList<>();
        loadVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a late 100 or 101 from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a progress dialog, then scans on a new thread so the MediaStore query and the per-file
     * metadata reads stay off the UI thread.
     */
    public void loadVideos() {
        showProgressDialog("Loading all videos");
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            // DATA is listed twice, and both pathColumn and subtitleColumn look it
                            // up, so each item's subtitle holds the same file path as its path.
                            String[] projection = {
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.DISPLAY_NAME,
                                    MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATE_MODIFIED,

                                    MediaStore.Video.Media.DATA
                            };
                            // The query asks for DATE_TAKEN descending, and allVideos is sorted
                            // again with VideoSorter after the loop. A null cursor makes the next
                            // line throw, which the outer catch turns into message 101.
                            Cursor cursor = getApplicationContext()
                                    .getContentResolver()
                                    .query(videosUri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                            int subtitleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            while (cursor.moveToNext()) {
                                String videoPath = cursor.getString(pathColumn);
                                String videoName = cursor.getString(nameColumn);
                                int videoId = cursor.getInt(idColumn);
                                long dateModified = cursor.getLong(dateModifiedColumn);
                                String subtitle = cursor.getString(subtitleColumn);
                                Log.e("pathVideo", videoPath);
                                Log.e("nameVideo", videoName);
                                Log.e("idVideo", "" + videoId);
                                Log.e("modifiedDate", "" + dateModified);
                                VideoItem videoItem = new VideoItem();
                                videoItem.setMediaId(videoId);
                                videoItem.setDateAdded(dateModified);
                                videoItem.setPath(videoPath);
                                videoItem.setName(videoName);
                                videoItem.setSubtitle(subtitle);
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                try {
                                    // The stored file path is parsed as a Uri for the retriever,
                                    // and a new retriever is made for each row.
                                    mediaMetadataRetriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(videoPath));
                                    // In milliseconds
                                    String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    Log.e(TAG, "Duration time: " + duration);
                                    // extractMetadata can return null, and Long.parseLong then
                                    // throws; the inner catch skips that video. Only videos with a
                                    // parsed duration are added to allVideos.
                                    videoItem.setDuration(Long.parseLong(duration));
                                    allVideos.add(videoItem);
                                } catch (Exception e) {
                                    // A video without a readable duration is left out; the others are still listed.
                                    Log.e(TAG, "No duration: " + videoPath);
                                } finally {
                                    // Released in finally, so each retriever is freed whether or
                                    // not the duration was read.
                                    mediaMetadataRetriever.release();
                                }
                            }
                            cursor.close();
                            VideoSorter.sortByDateDescending(allVideos);
                            // The grid is built only when at least one video survived the duration
                            // check; otherwise the empty layout is shown.
                            if (allVideos.size() > 0) {
                                handler.sendEmptyMessage(100);
                            } else {
                                handler.sendEmptyMessage(101);
                            }
                        } catch (Exception e) {
                            // A failed query ends the scan and shows the empty layout.
                            Log.e(TAG, e.getMessage());
                            handler.sendEmptyMessage(101);
                        }
                    }
                })
                .start();
    }
}
