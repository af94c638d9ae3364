/*
 * Plays the video whose path arrives in an intent extra, offers share buttons, and fills a
 * promotion slot. onCreate sets up a fullscreen window, a toolbar whose back and title taps both
 * close the screen, and a square player area two thirds of the screen width wide. It then reads
 * the path, starts the player, calls scanMediaFile, wires the share buttons and loads the ads.
 * Share taps go through onClick, which builds the app name and a store link and hands them to
 * shareVideoToApp or shareVideo. onPause and onResume share savedPosition so playback picks up
 * where it was paused, and the player is released on back or destroy.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.applib.ads.AdConfig;
import com.applib.ads.data.AdItem;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.List;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.BackListener,
        ToolbarView.TitleListener {
    /**
     * Holds the player position taken in onPause, and stays 0 until the first pause while playing;
     * onResume reads 0 as nothing saved.
     */
    private int savedPosition;
    private BetterVideoPlayer videoPlayer;
    /**
     * Stays null when the intent carries no path extra, and each share case then returns without
     * sharing.
     */
    private String videoPath;

    /**
     * Auto-play is switched on before the source is given, and the path is wrapped as a file Uri.
     */
    private void setupPlayer(String path) {
        this.videoPlayer = (BetterVideoPlayer) findViewById(R.id.videoView);
        this.videoPlayer.setAutoPlay(true);
        this.videoPlayer.setSource(Uri.fromFile(new File(path)));
    }

    /**
     * Loads the banner, then picks the promotion from the application's item list. For example,
     * with items [this app, disabled X, enabled Y], Y is chosen. When nothing qualifies, or the
     * list is empty, the promo area is hidden.
     */
    private void setupAds() {
        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
        final ImageView imageView = (ImageView) findViewById(R.id.imgAds);
        AdItem adItem = null;
        List<AdItem> items = ((MyApplication) getApplicationContext()).getItems();
        // Promote the first active app that is not this one
        if (items.size() > 0) {
            // The break keeps the first match in list order, not the last.
            for (int i = 0; i < items.size(); i++) {
                AdItem item = items.get(i);
                if (!item.getPackageName().equals(getPackageName()) && item.isEnabled()) {
                    adItem = item;
                    break;
                }

            }

        }

        final View includeMain = findViewById(R.id.includeMain);
        if (adItem != null) {
            final String promoPackage = adItem.getPackageName();
            // The image URL is the configured base joined with the item's image path; a half-size
            // thumbnail loads first, and both the source and the resized result go to the disk
            // cache.
            RequestBuilder<Drawable> request = Glide.with(this).load(AdConfig.imageBaseUrl + adItem.getImageUrl());
            request.thumbnail(0.5f);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package is copied into a final local so the click handler can pass it to
                    // rateApp.
                    PreviewVideoActivity.this.rateApp(promoPackage);
                }
            });
            // Returning here skips the hiding step below, so the filled promo area stays visible.
            return;
        }
        // The promo area also gives up its layout space.
        includeMain.setVisibility(View.GONE);
    }

    @Override
    public void onTitleClick() {
        onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both back taps and toolbar taps end here, so the player is released before the screen
        // finishes.
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        String title;
        String storeLink;
        String targetPackage;
        // The Facebook, Instagram and YouTube cases set the title, store link and target package,
        // then break to one shared call at the end. The "more" case calls shareVideo itself and
        // returns. A null path or an unknown view id returns with nothing shared.
        switch (view.getId()) {
            case R.id.btnShareFace:
                if (this.videoPath != null) {
                    title = getString(R.string.app_name);
                    storeLink = AdConfig.storeUrlPrefix + getPackageName();
                    targetPackage = AppConstants.facebookPackage;
                    break;
                } else {
                    return;
                }
            case R.id.btnShareInsta:
                if (this.videoPath != null) {
                    title = getString(R.string.app_name);
                    storeLink = AdConfig.storeUrlPrefix + getPackageName();
                    targetPackage = AppConstants.instagramPackage;
                    break;
                } else {
                    return;
                }
            case R.id.btnShareMore:
                String path = this.videoPath;
                if (path != null) {
                    shareVideo(path, getString(R.string.app_name), AdConfig.storeUrlPrefix + getPackageName());
                    return;
                }
                return;
            case R.id.btnShareYoutube:
                if (this.videoPath != null) {
                    title = getString(R.string.app_name);
                    storeLink = AdConfig.storeUrlPrefix + getPackageName();
                    targetPackage = AppConstants.youtubePackage;
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        shareVideoToApp(this.videoPath, title, storeLink, targetPackage);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AdConfig.initAds(this);
        super.onCreate(bundle);
        // The feature request has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setTitleListener(this);
        toolbarView.setTitle(getString(R.string.preview_activity_name));
        toolbarView.hideNextButton();
        RelativeLayout rlPlayerVideo = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Integer division runs first, so a 1080-pixel-wide screen gives 360 * 2 = 720, and a
        // 1000-pixel one gives 333 * 2 = 666. Both sides get the same value.
        rlPlayerVideo.getLayoutParams().height = (AdConfig.screenWidth / 3) * 2;
        rlPlayerVideo.getLayoutParams().width = (AdConfig.screenWidth / 3) * 2;
        TextView textView = (TextView) findViewById(R.id.tvSavePath);
        // Shows the save location as the description text followed by the storage root, the output
        // folder and a trailing slash.
        textView.setText(getString(R.string.video_save_des) + AppConstants.storageRoot + AppConstants.outputFolder + "/");
        Intent intent = getIntent();
        if (intent != null) {
            // The path comes from the videoPathExtra string extra and is used both for playback
            // and for scanMediaFile.
            this.videoPath = intent.getStringExtra(AppConstants.videoPathExtra);
            setupPlayer(this.videoPath);
            scanMediaFile(this.videoPath);
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        setupAds();
        setOrientationMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing; otherwise the last saved value is
        // kept.
        if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
            this.savedPosition = this.videoPlayer.getCurrentPosition();
            this.videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved position of 0 counts as nothing saved, so no seek or start() call happens.
        if (this.videoPlayer != null && this.savedPosition > 0) {
            // The seek comes before start(), so playback resumes at the saved point instead of
            // replaying the start.
            this.videoPlayer.seekTo(this.savedPosition);
            this.videoPlayer.start();
        }
    }
}
