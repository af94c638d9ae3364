/*
 * Lets the user set a start and end on each clip passed in the intent, then saves the result with
 * ffmpeg. Each clip becomes a MergeItem that spans its whole length. Tapping a clip in the
 * horizontal list points both seek bars at it and plays it, and moving a bar rewrites that clip's
 * times. Saving launches one trim per clip, and each result is queued back to the UI thread. There
 * onStepDone counts the results down, runs one join when there are several parts, and then opens
 * the preview.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.VideoEncoder;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FfmpegCommands;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.TimeFormat;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ConfirmListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ExitConfirmDialog;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.h.MergeAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.h.MergeItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.h.OnMergeItemClickListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.VideoItem;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Trims each chosen clip to its start and end and, with several clips, joins them in list order.
 * With one clip (cut mode) the trimmed clip is the result.
 */
public class MergeActivity extends VideoEncoder implements ToolbarView.BackListener, ToolbarView.NextListener,
        OnMergeItemClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = MergeActivity.class.getSimpleName();
    private final List<MergeItem> items = new ArrayList<>();
    private MergeAdapter adapter;
    private BetterVideoPlayer videoPlayer;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;
    // Null while the bars are moved to another clip, so that move changes no clip.
    private MergeItem selected;
    private ExitConfirmDialog exitDialog;
    /**
     * Set once the saved video has been opened in the preview; after that the exit dialog only
     * offers to close.
     */
    private boolean previewShown = false;

    /**
     * Output file of each trim, in the same order as items; with one clip its only entry is
     * outputPath itself.
     */
    private final List<String> parts = new ArrayList<>();
    private String outputPath;
    /**
     * Commands still running in the current stage; onStepDone acts only when this count reaches
     * zero.
     */
    private int pending;
    /**
     * Stays set once any return code is non-zero, so one failed command fails the whole save.
     */
    private boolean failed;
    /**
     * Tells the join's callback apart from the last trim's callback, so the join is started only
     * once.
     */
    private boolean joining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge);
        trackScreen(TAG);
        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setNextListener(this);
        toolbarView.setTitle(getIntent().getBooleanExtra(AppConstants.multiSelectExtra, true) ? "Join video" : "Cut video");
        toolbarView.setNextText(getString(R.string.strSave));
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);

        // Every clip starts uncut, from 0 to its full duration; times are in milliseconds, given
        // the 100 gap kept on the bars.
        ArrayList<VideoItem> videos = getIntent().getParcelableArrayListExtra(AppConstants.videoListExtra);
        for (VideoItem video : videos) {
            MergeItem item = new MergeItem();
            item.setPath(video.getPath());
            item.setDuration(video.getDuration());
            item.setStartTime(0);
            item.setEndTime(video.getDuration());
            items.add(item);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MergeAdapter(this, items, this);
        recyclerView.setAdapter(adapter);

        startBar = findViewById(R.id.sbStart);
        endBar = findViewById(R.id.sbEnd);
        startText = findViewById(R.id.tvStart);
        endText = findViewById(R.id.tvEnd);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);

        exitDialog = new ExitConfirmDialog(this);
        // Needed before any save, because trim and join results only reach onStepDone through the
        // polled queue.
        startUiPolling();
        // Selects the first clip, so the intent must carry at least one video.
        onItemClick(0);
    }

    @Override
    public void onItemClick(int position) {
        MergeItem item = items.get(position);
        adapter.selectItem(position);
        // Cleared before the bars are reset because setMax clamps progress. For example, if the
        // last clip was 10 s long with its end at 10000 and the new clip is 4 s long, the end bar
        // drops to 4000, and that callback must not change the last clip.
        selected = null;
        startBar.setMax((int) item.getDuration());
        endBar.setMax((int) item.getDuration());
        startBar.setProgress((int) item.getStartTime());
        endBar.setProgress((int) item.getEndTime());
        selected = item;
        showTimes();
        videoPlayer.reset();
        videoPlayer.setSource(Uri.fromFile(new File(item.getPath())));
        videoPlayer.play();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (selected == null) {
            return;
        }
        // The end stays at least a tenth of a second after the start.
        if (seekBar == startBar) {
            // With start 3000 and end 5000, dragging the start bar to 4950 stores 4900. With the
            // same times, dragging the end bar to 2000 stores 3100. The bar keeps showing the
            // dragged value until it is released.
            selected.setStartTime(Math.min(progress, selected.getEndTime() - 100));
        } else {
            selected.setEndTime(Math.max(progress, selected.getStartTime() + 100));
        }
        showTimes();
    }

    private void showTimes() {
        startText.setText(TimeFormat.formatMinutesSecondsTenths(selected.getStartTime()));
        endText.setText(TimeFormat.formatMinutesSecondsTenths(selected.getEndTime()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A clamped value moves the bar back to it.
        seekBar.setProgress((int) (seekBar == startBar ? selected.getStartTime() : selected.getEndTime()));
    }

    /**
     * All trims run at once; one clip is trimmed straight into the output, several into temp parts
     * that are joined when the last trim is done.
     */
    private void save() {
        showProgressDialog("Encoding video");
        activateFfmpegProgress();
        // A new timestamped name on each save, so a second save never writes over the first
        // result.
        outputPath = FileUtils.getVideoDir() + "/video_" + System.currentTimeMillis() + ".mp4";
        parts.clear();
        // The counter and flags are reset here because the exit dialog can start another save on
        // the same screen.
        pending = items.size();
        failed = false;
        joining = false;
        for (int i = 0; i < items.size(); i++) {
            MergeItem item = items.get(i);
            // With one clip the trim writes straight to outputPath, so no join follows. With two
            // clips the parts are .merge_part0.mp4 and .merge_part1.mp4 in the temp folder.
            String part = items.size() == 1 ? outputPath : FileUtils.getTempDir() + "/.merge_part" + i + ".mp4";
            parts.add(part);
            // All trims are launched at once, and each callback only counts down, so the order in
            // which they finish does not matter.
            execute(new StepCallback(), FfmpegCommands.trim(item.getPath(),
                    TimeFormat.formatElapsedTenths((int) item.getStartTime()),
                    TimeFormat.formatElapsedTenths((int) item.getEndTime()), part));
        }
    }

    // Hands each command's result to the UI thread through the polled queue.
    private class StepCallback implements ExecuteCallback {
        @Override
        public void apply(long executionId, final int returnCode) {
            // Running onStepDone through enqueueUiAction keeps every change to pending, failed and
            // joining on the UI thread.
            enqueueUiAction(new Callable<Object>() {
                @Override
                public Object call() {
                    onStepDone(returnCode);
                    return null;
                }
            });
        }
    }

    private void onStepDone(int returnCode) {
        // Recorded before the count check, so a failure in any trim, not only the last one, fails
        // the save.
        failed |= returnCode != 0;
        // With two clips, pending starts at 2. The first result leaves 1 and returns. The second
        // leaves 0 and starts the join with pending set to 1. The join's result brings it back to
        // 0, and because joining is now true, control falls through to the preview.
        if (--pending > 0) {
            return;
        }
        if (failed) {
            // When a trim fails before any join, outputPath may not exist yet, and deleting it
            // then does nothing.
            FileUtils.deleteFile(outputPath);
            finishEncoding(null);
            showMessage("Encoding failed");
        } else if (parts.size() > 1 && !joining) {
            joining = true;
            pending = 1;
            execute(new StepCallback(), FfmpegCommands.joinVideos(parts, outputPath));
        } else {
            finishEncoding(outputPath);
            // Marks the video as saved, so back now only asks to close.
            previewShown = true;
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            intent.putExtra(AppConstants.videoPathExtra, outputPath);
            startActivity(intent);
        }
    }

    @Override
    public void onNextClick() {
        save();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // previewShown sets the dialog's mode and also decides what its Save choice does below.
        exitDialog.setExitMode(previewShown);
        exitDialog.setListener(new ConfirmListener() {
            @Override
            public void onSave() {
                // After a preview the video is already saved, so saving just closes.
                if (previewShown) {
                    onDiscard();
                } else {
                    save();
                }
            }

            @Override
            public void onDiscard() {
                videoPlayer.release();
                finish();
            }
        });
        exitDialog.show();
    }
}
