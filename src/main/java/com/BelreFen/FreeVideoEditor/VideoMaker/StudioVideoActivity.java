/*
 * Builds the list of saved videos by scanning the output folder for .mp4 files. It reads each
 * file's name, path, last-modified time and duration, sorts the videos newest first and hands them
 * to MyVideoAdapter. When no file matches, the list is hidden and the empty message is shown
 * instead.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.MyVideoAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoSorter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved .mp4 videos of the output folder, newest first; MyVideoAdapter shares and
 * deletes them.
 */
public class StudioVideoActivity extends BaseActivity implements ToolbarView.BackListener {
    /**
     * Kept as a field because showEmptyView hides it after onCreate has returned.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_studio_video);
        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setTitle("My videos");
        toolbarView.hideNextButton();
        recyclerView = findViewById(R.id.recyclerView);

        ArrayList<VideoItem> videos = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read; that case ends in an
        // empty list and the empty view.
        File[] files = new File(FileUtils.getVideoDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a name ending in .MP4 is skipped.
                if (!file.getName().endsWith(".mp4")) {
                    continue;
                }
                VideoItem item = new VideoItem();
                item.setName(file.getName());
                item.setPath(file.getAbsolutePath());
                // The last-modified time is the key VideoSorter orders by below.
                item.setDateAdded(file.lastModified());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                // The duration comes from the file's own metadata, in milliseconds.
                item.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                videos.add(item);
            }
        }
        VideoSorter.sortByDateDescending(videos);
        // The layout manager and adapter are set only when there is something to show.
        if (videos.isEmpty()) {
            showEmptyView();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new MyVideoAdapter(this, videos));
        }
    }

    // Also called by MyVideoAdapter once the last video is deleted.
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
}
