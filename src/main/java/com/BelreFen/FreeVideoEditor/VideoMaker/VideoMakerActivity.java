/*
 * Turns the numbered images in the images directory into a slideshow video with FFmpeg, plays it,
 * and lets the user add music, a border frame or an effect before saving under a chosen name.
 * Every encode goes through encodeVideo with a request code; EncodeCallback and EncodeResultTask
 * send that code back to the main-thread handler, but only when FFmpeg returned 0. The handler
 * then starts the next step: 111 plays the slideshow, 110 adds the concatenated audio, 112 plays
 * the music version and 113 opens the bordered result in the preview. The steps share the
 * temp-file paths, hasMusic, borderSet and selectedTrack, and each music encode reads
 * slideVideoPath, so the slideshow encode must finish first.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.adapter.FilterAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseAdActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.base.VideoEncoder;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.BitmapLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FfmpegCommands;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.StickerCatalog;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ConfirmListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ExitConfirmDialog;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.MusicPlayer;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.MusicTrack;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.applib.ads.AdConfig;
import com.applib.ads.callback.ImageProcessCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a slideshow video from the prepared images and lets the user add a frame,
 * music or an effect before saving it.
 */

public class VideoMakerActivity extends VideoEncoder implements View.OnClickListener, ToolbarView.BackListener, ToolbarView.NextListener {
    /**
     * Also used by EncodeResultTask for its log lines.
     */
    static final String TAG = VideoMakerActivity.class.getSimpleName();

    /**
     * The indexes follow the order in which setupTabs adds its tabs (Theme, Music, Effect), so a
     * tab's position can be compared with getIndex().
     */
    private enum Tab {
        FRAME(0), MUSIC(1), EFFECT(2);

        public int index;

        Tab(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }


    /**
     * Half of the height left after the square player (screenWidth tall) and the 50dp and 60dp
     * bars. If screenHeight is 1920, screenWidth 1080 and dpToPx gives 150 and 180, the margin is
     * (1920 - 1410) / 2 = 255.
     */
    private int recyclerMargin = 0;

    private TextView checkDataView;

    private AppBarLayout frameAppBar;

    private LinearLayout musicLayout;
    private Button deleteMusicButton;
    private Button changeMusicButton;
    private ImageView albumArt;
    private TextView songNameView;
    private TextView artistView;

    private AppBarLayout effectAppBar;

    private BetterVideoPlayer videoPlayer;
    /**
     * Saved in onPause while playing and sought to again in onResume.
     */
    private int playbackPosition;

    private ExitConfirmDialog exitDialog;

    /**
     * Output of createSlideshow, and the input of every music and border encode.
     */
    private String slideVideoPath = null;
    /**
     * Output of addMusicToVideo; it stays null until music is first added.
     */
    private String audioVideoPath = null;
    /**
     * Output of mergeAudio, which the 110 handler branch puts into selectedTrack.
     */
    private String mergedAudioPath = null;
    /**
     * Output of applyBorder; the 113 handler branch opens it in the preview.
     */
    protected String finalVideoPath;

    /**
     * Holds the tab position reported by the TabLayout, which showSelectedPanel compares with the
     * Tab indexes.
     */
    private int selectedTab = Tab.FRAME.getIndex();

    // Scale value for slide duration
    private float durationScale = 1.0f;
    /**
     * Makes saveVideo re-encode with the border overlay instead of copying the temp video.
     */
    private boolean borderSet = false;
    private String borderPath = "";

    // Save final video provided video name
    private String videoName = "";

    /**
     * Once set by the 112 branch, saveVideo and setBorderImage use audioVideoPath instead of
     * slideVideoPath.
     */
    private boolean hasMusic = false;
    /**
     * Set when the preview starts; after that the exit dialog's save option finishes the activity
     * instead of asking for a name.
     */
    private boolean previewShown = false;
    /**
     * A copy of the player's track whose path is rewritten by the merge step and by quoting.
     */
    private MusicTrack selectedTrack;
    private List<Integer> frameList = new ArrayList<>();
    private List<Integer> filterList = new ArrayList<>();

    /**
     * Runs on the main looper, so the FFmpeg results below can touch the player and views.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Music was added: from here on the music version is the current video.
            if (msg.what == 112) {
                hasMusic = true;
                playVideo(audioVideoPath);
            } else if (msg.what == 111) {
                playVideo(slideVideoPath);
            } else if (msg.what == 113) {
                // The bordered file is already the saved video, so it goes straight to the
                // preview.
                openPreview(finalVideoPath);
            } else if (msg.what == 110) {
                // After merge two audio files Add finally merged audio to video
                selectedTrack.setPath(mergedAudioPath);
                // The merged audio is always laid over the plain slideshow, not over a bordered or
                // earlier music version.
                addMusicToVideo(slideVideoPath);
            } else {
                Log.e(TAG, "Nothing!");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.initAds(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);

        final ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setNextListener(this);
        toolbarView.setTitle(getString(R.string.video_maker_name));
        toolbarView.setNextText(getString(R.string.strSave));

        //Set recycler margin
        recyclerMargin = (AdConfig.screenHeight - (AdConfig.screenWidth + dpToPx(50) + dpToPx(60))) / 2;


        // Runs after recyclerMargin is set, because the recycler heights are computed from it.
        initViews();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying data counts; request code 3 comes from
        // openMusicPicker.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // The chosen track is read from the MusicPlayer singleton, not from the returned
                // intent.
                MusicTrack track = MusicPlayer.getInstance().getCurrentTrack();
                if (track != null) {
                    // A copy: the paths set below must not change the player's track, which the
                    // picker offers again.
                    selectedTrack = new MusicTrack(track.getId(), track.getTitle(), track.getArtist(),
                            track.getAlbumId(), track.getPath(), track.getFileName(), track.getDuration());
                    showMusic(selectedTrack);
                    // The duration is stored as a string; Long.parseLong throws
                    // NumberFormatException if it is not numeric.
                    long duration = Long.parseLong(selectedTrack.getDuration());

                    // A track shorter than the slideshow is repeated through concat until it
                    // covers the slideshow. The duration is compared in the same unit as
                    // expectedDurationMs from createSlideshow.
                    if (duration < expectedDurationMs) {
                        ArrayList<String> audioPaths = new ArrayList<>();
                        // One more copy than the quotient is added so the total is never shorter.
                        // With expectedDurationMs 10000 and a 3000 ms track, count is 3 and 4
                        // copies give 12000 ms; an exact 9000 ms still gets 4 copies.
                        int count = (int) (expectedDurationMs / duration);
                        for (int i = 0; i <= count; i++) {
                            audioPaths.add(selectedTrack.getPath());
                        }

                        // The merge encode ends with code 110, whose handler branch then calls
                        // addMusicToVideo.
                        mergeAudio(audioPaths, selectedTrack.getFileName());

                    } else {
                        addMusicToVideo(slideVideoPath);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so a paused player resumes from the last saved
        // position, or 0.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playbackPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        activateTimeProgress();
        super.onResume();
        if (videoPlayer != null) {
            // Resuming always restarts playback at the saved position.
            videoPlayer.seekTo(playbackPosition);
            videoPlayer.start();
        }
    }

    /**
     * checkDataView must be found before loadFrames, since setupFrameRecycler hides it;
     * initPlayerLayout starts the slideshow encode.
     */
    private void initViews() {
        frameAppBar = findViewById(R.id.appBarFrame);
        musicLayout = findViewById(R.id.llVideoMusic);
        effectAppBar = findViewById(R.id.appBarEffect);
        checkDataView = findViewById(R.id.tvCheckData);
        checkDataView.setOnClickListener(this);

        setupTabs();
        bindMusicViews();
        loadFrames();
        loadFilters();
        initPlayerLayout();

        exitDialog = new ExitConfirmDialog(this);

        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
        loadInterstitialAd();
        startUiPolling();
    }

    private void loadFrames() {
        frameList.clear();
        // The list object is replaced, not refilled, so the clear above only affects the old list;
        // theme group 0 supplies the frames.
        frameList = StickerCatalog.asList(StickerCatalog.getThemeGroups().get(0).getItems());
        setupFrameRecycler();
    }

    private void loadFilters() {
        filterList.clear();
        // Theme group 1 supplies the effects.
        filterList = StickerCatalog.asList(StickerCatalog.getThemeGroups().get(1).getItems());
        setupFilterRecycler();
    }

    private void initPlayerLayout() {

        RelativeLayout rlVideoPlay = findViewById(R.id.rlVideoView);
        // The player container is made square, as wide as the screen, which the recycler height
        // formula relies on.
        rlVideoPlay.getLayoutParams().height = AdConfig.screenWidth;
        initVideoPlayer();
        // The player is set up first so the 111 result has a player to play into.
        createSlideshow();
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
    }

    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.tabsToolsMenu);
        if (tabLayout != null) {
            // Selected and unselected text share one color; only the indicator marks the
            // selection.
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));

            // Added in the same order as the Tab enum indexes.
            TabLayout.Tab themeTab = tabLayout.newTab();
            themeTab.setText("Theme");
            themeTab.setIcon(R.drawable.ic_palette);
            tabLayout.addTab(themeTab);

            TabLayout.Tab musicTab = tabLayout.newTab();
            musicTab.setText("Music");
            musicTab.setIcon(R.drawable.ic_texture);
            tabLayout.addTab(musicTab);

            TabLayout.Tab effectTab = tabLayout.newTab();
            effectTab.setText("Effect");
            effectTab.setIcon(R.drawable.ic_invert_colors);
            tabLayout.addTab(effectTab);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting brings the panel to the front again, for example over
                    // checkDataView.
                    showSelectedPanel();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    showSelectedPanel();
                }
            });
        }
    }

    private void bindMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        changeMusicButton = findViewById(R.id.btnMusicChange);
        deleteMusicButton = findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        // hasMusic is still false when this runs from onCreate, so the delete button starts
        // hidden.
        if (!hasMusic) {
            deleteMusicButton.setVisibility(View.GONE);
        }
        changeMusicButton.setOnClickListener(this);

        songNameView = findViewById(R.id.txt_playesongname);
        artistView = findViewById(R.id.txt_songartistname);
        albumArt = findViewById(R.id.img_bottom_slideone);
    }

    private void setupFrameRecycler() {
        // With one item or none the recycler is left unset and showFramePanel shows checkDataView
        // instead.
        if (frameList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            // The height is the screen height minus the 50dp and 60dp bars, recyclerMargin and the
            // player container height.
            int height = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + recyclerMargin + AdConfig.screenWidth);
            RecyclerView animRecycler = findViewById(R.id.recycler_frame_video);
            // Since recyclerMargin is half of the same remainder, the height equals the margin or
            // is one more; with the numbers at recyclerMargin it is 1920 - 1665 = 255.
            animRecycler.getLayoutParams().height = height;

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The last argument is false here and true for the effect list.
            FilterAdapter mAdapter = new FilterAdapter(this, frameList, height, false);

            animRecycler.setLayoutManager(layoutManager);
            animRecycler.setItemAnimator(new DefaultItemAnimator());
            animRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Unlike the frame list, the effect recycler is set up whatever the list size.
     */
    private void setupFilterRecycler() {

        int height = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + recyclerMargin + AdConfig.screenWidth);
        RecyclerView animRecycler = findViewById(R.id.recycler_filter_video);
        animRecycler.getLayoutParams().height = height;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        FilterAdapter mAdapter = new FilterAdapter(this, filterList, height, true);

        animRecycler.setLayoutManager(layoutManager);
        animRecycler.setItemAnimator(new DefaultItemAnimator());
        animRecycler.setAdapter(mAdapter);
    }

    /**
     * A position matching no Tab index shows nothing.
     */
    private void showSelectedPanel() {
        if (selectedTab == Tab.FRAME.getIndex()) {
            showFramePanel();

        } else if (selectedTab == Tab.MUSIC.getIndex()) {
            showMusicPanel();

        } else if (selectedTab == Tab.EFFECT.getIndex()) {
            showEffectPanel();
        }
    }

    /**
     * Other panels are not hidden; bringToFront puts this one on top of them.
     */
    private void showFramePanel() {
        if (frameList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            frameAppBar.setVisibility(View.VISIBLE);
            frameAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showEffectPanel() {
        if (filterList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            effectAppBar.setVisibility(View.VISIBLE);
            effectAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    /**
     * The music panel has no empty check and is always shown.
     */
    private void showMusicPanel() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    /**
     * Accepts 0 to 30 characters; an empty input is valid and gets a generated name.
     */
    private void showNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.type_name_video);
        builder.inputRangeRes(0, 30, R.color.colorAccent);
        builder.negativeText(R.string.cancel);
        builder.input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                if (charSequence.length() == 0) {
                    // An empty name becomes the app name with spaces removed followed by the
                    // current time in milliseconds, which keeps it unique.
                    videoName = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                } else {
                    // Spaces are removed, so "my trip" is saved as mytrip.mp4.
                    videoName = charSequence.toString().replace(" ", "");
                }

                File file = new File(FileUtils.getVideoDir() + "/" + videoName + ".mp4");
                if (file.exists()) {
                    showMessage(getString(R.string.type_name_exited));
                    // An existing file shows a message and reopens the dialog, repeating until the
                    // name is new or the user cancels.
                    showNameDialog();
                } else {
                    saveVideo();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void createSlideshow() {
        // First clear the temp dir.
        FileUtils.clearDirectory(FileUtils.getTempDir());
        //Refresh the list of images
        File imagesDir = new File(FileUtils.getImagesDir());
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // count at 0.
        File[] images = imagesDir.listFiles();
        int imagesCount = 0;
        if (images != null) {
            imagesCount = images.length;
        }
        Log.e(TAG, "Size images: " + imagesCount);

        // The scale comes from SortAndEditActivity and defaults to 1.0.
        durationScale = getIntent().getFloatExtra(SortAndEditActivity.durationExtraKey, 1.0f);
        // With scale 1.0 and 5 images this gives 5000 ms; any other scale adds 0.1 s per image, so
        // 2.0 and 5 images give 10000 + 500 = 10500 ms.
        if (durationScale == 1.0f) {
            expectedDurationMs = (int) (durationScale * imagesCount * 1000);
        } else {
            expectedDurationMs = (int) (durationScale * imagesCount * 1000 + (0.1f * imagesCount * 1000));
        }

        // The temp directory was just cleared, so no earlier slideshow is left at this path.
        slideVideoPath = FileUtils.getTempDir() + "/.slide_video_tmp.mp4";

        String command;
        // Images are expected to be named .0.jpg, .1.jpg and so on; a single image is encoded from
        // .0.jpg alone.
        if (imagesCount == 1) {
            command = FfmpegCommands.imageToVideo(FileUtils.getImagesDir() + "/.0.jpg",
                    slideVideoPath, durationScale, AppConstants.encodeOptions);
        } else {
            String inputImagesPattern = FileUtils.getImagesDir() + "/.%d.jpg";
            command = FfmpegCommands.slideshowToVideo(durationScale, 0.2f,
                    inputImagesPattern, slideVideoPath, AppConstants.encodeOptions);
        }

        // Code 111 makes the handler play slideVideoPath once the encode succeeds.
        encodeVideo(command, 111);
    }

    public void addMusicToVideo(String videoPath) {

        // The previous music version is deleted first, since every call writes to the same output
        // path.
        FileUtils.deleteFile(audioVideoPath);
        audioVideoPath = FileUtils.getTempDir() + "/.temp_video_audio.mp4";

        // Surround the audio path with double quotes, as it may contains one or more
        // space characters. These double quotes are needed to flag the beginning
        // and ending of the string.
        if (selectedTrack.getPath().contains(" ")) {
            // The quoted form is stored back into selectedTrack, so the track's path keeps the
            // quotes afterwards.
            selectedTrack.setPath("\"" + selectedTrack.getPath() + "\"");
        }

        String command = FfmpegCommands.addAudioToVideo(videoPath, selectedTrack.getPath(), audioVideoPath);
        // Code 112 marks the music version as current and plays it.
        encodeVideo(command, 112);
    }

    private void mergeAudio(ArrayList<String> filePaths, String trackFileName) {
        String audioListPath = FileUtils.getTempDir() + "/" + AppConstants.audioListFileName;
        // The merged file keeps the track's extension, so if getExtension gives mp3 for the file
        // name, it is .merge_audio_file.mp3.
        mergedAudioPath = FileUtils.getTempDir() + "/" +
                ".merge_audio_file" + "." + FileUtils.getExtension(trackFileName);

        // Old list and merged files are removed so the encode cannot pick up an earlier merge.
        FileUtils.deleteFile(audioListPath);
        FileUtils.deleteFile(mergedAudioPath);

        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(audioListPath);
            for (int i = 0; i < filePaths.size(); i++) {
                String path = filePaths.get(i);
                // One "file '<path>'" line per copy, which is the list format read by FFmpeg's
                // concat demuxer; a quote in the path is written as '\''.
                printWriter.write("file '" + path.replace("'", "'\\''") + "'");
                printWriter.println();
            }
            printWriter.flush();
        } catch (FileNotFoundException e) {
            // If the list file cannot be created, the trace is printed and the concat encode below
            // still runs.
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        String command = FfmpegCommands.concatAudioFiles(audioListPath, mergedAudioPath);
        // Code 110 makes the handler lay the merged audio over the slideshow.
        encodeVideo(command, 110);
    }

    private void saveVideo() {
        // With a border the save is a new encode whose 113 result opens the preview; without one
        // the current temp video is copied.
        if (borderSet) {
            applyBorder(hasMusic ? audioVideoPath : slideVideoPath);
        } else {
            final String outputFile = FileUtils.getVideoDir() + "/" + videoName + ".mp4";
            // The message is shown before the copy starts in the background.
            showMessage(getString(R.string.str_create_complete));
            runInBackground(new ImageProcessCallback() {
                @Override
                public void onFinished() {
                    reset();
                    // The preview opens on the copied file in the videos directory, not the temp
                    // file.
                    openPreview(outputFile);
                }

                @Override
                public void onProcess(boolean success) {
                    // The source follows hasMusic, so music that is picked but not yet encoded is
                    // not saved.
                    FileUtils.copyFile(hasMusic ? audioVideoPath : slideVideoPath, outputFile);
                }
            });
        }
    }

    private void openPreview(final String videoPath) {

        // The preview starts through runWithAd, and previewShown is set only once the action runs.
        runWithAd(new BaseAdActivity.ActionCallback() {
            @Override
            public void onAction() {
                previewShown = true;
                Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                intent.putExtra(AppConstants.videoPathExtra, videoPath);
                startActivity(intent);
            }
        });

    }

    private void openMusicPicker() {
        Intent intent = new Intent(this, MusicActivity.class);
        // Request code 3 is the one onActivityResult handles.
        startActivityForResult(intent, 3);
    }

    private void playVideo(String videoPath) {
        // A null path is ignored, for example audioVideoPath before any music was added.
        if (videoPath != null) {
            videoPlayer.reset();
            videoPlayer.setSource(Uri.fromFile(new File(videoPath)));
            videoPlayer.play();
        }
    }

    public void encodeVideo(String command, int requestCode) {
        showMessage("Encoding video");
        // Each run gets its own EncodeCallback carrying the request code, which the handler
        // receives after success.
        VideoEncoder.execute(new EncodeCallback(this, requestCode), command);
    }

    public void applyBorder(String videoPath) {
        // The bordered video is written straight into the videos directory under videoName, so
        // showNameDialog must have set the name.
        finalVideoPath = FileUtils.getVideoDir() + "/" + videoName + ".mp4";
        String command = FfmpegCommands.overlayBorder(videoPath, borderPath, finalVideoPath);
        encodeVideo(command, 113);
    }

    public void setBorderImage(String path) {
        // A null path removes the border and replays the current video; otherwise the bitmap is
        // only shown over the player until saving.
        if (path == null) {
            videoPlayer.setBorder(android.R.color.transparent);
            borderSet = false;
            playVideo(hasMusic ? audioVideoPath : slideVideoPath);
            return;
        }

        borderSet = true;
        borderPath = path;
        Bitmap bitmap = BitmapLoader.loadBitmap(path);
        videoPlayer.setBorder(bitmap);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onNextClick() {
        showNameDialog();
    }

    @Override
    public void onBackPressed() {
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onDiscard() {
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                finish();
            }

            @Override
            public void onSave() {
                // After a preview the video is already saved, so saving again just finishes.
                if (previewShown) {
                    if (videoPlayer != null) {
                        videoPlayer.release();
                    }
                    finish();
                } else {
                    showNameDialog();
                }
            }
        };
        // The exit dialog's mode follows previewShown.
        exitDialog.setExitMode(previewShown);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    public void showMusic(MusicTrack track) {
        if (track != null) {
            // Album art is loaded from the media store's album art URI for the track's album id.
            String albumArtPath = "content://media/external/audio/media/"
                    + track.getAlbumId() + "/albumart";

            Glide.with(this).load(albumArtPath)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(albumArt);
            songNameView.setText(track.getTitle());
            artistView.setText(track.getArtist());

            // After a pick, delete is offered instead of change.
            deleteMusicButton.setVisibility(View.VISIBLE);
            changeMusicButton.setVisibility(View.GONE);
        } else {
            // Clearing shows the default art and empty texts; the button swap is done by the
            // delete click.
            Glide.with(this).load(R.mipmap.bg_default_album_art)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(albumArt);

            songNameView.setText("");
            artistView.setText("");
        }
        // Picked or removed, the music version is used only once its encode is done (112).
        hasMusic = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAddMusic:
            case R.id.btnMusicChange:
                openMusicPicker();
                break;
            case R.id.btnDeleteMusic:
                // Removing music returns to the plain slideshow; the old music file in temp stays
                // until the next addMusicToVideo.
                deleteMusicButton.setVisibility(View.GONE);
                changeMusicButton.setVisibility(View.VISIBLE);
                showMusic(null);
                playVideo(slideVideoPath);
                hasMusic = false;
                break;
            case R.id.tvCheckData:
                // The placeholder reloads both lists, and setupFrameRecycler then hides the
                // placeholder if there are frames.
                loadFilters();
                loadFrames();
                break;
        }
    }
}
