/*
 * Runs the app's main menu: it styles the toolbar, starts the storage permission flow, wires six
 * buttons, shows one promotional app image and an ad banner, and asks before exiting. Storage
 * permission is the shared gate. checkStoragePermission either loads files on a background thread
 * or asks for the permission with request code 222, and onRequestPermissionsResult completes that
 * request. Each editing entry point checks the permission first and restarts that flow if it is
 * missing. The exit dialog is created in setupViews, so back presses depend on onCreate having
 * run.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ConfirmListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.dialog.ExitConfirmDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdSize;

import java.util.List;

import com.applib.ads.AdConfig;
import com.applib.ads.data.AdItem;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first eligible promo entry found by setupViews. It stays null when no entry qualifies,
     * and the image click listener reads it later.
     */
    private AdItem promoAd = null;


    /**
     * Built in setupViews during onCreate. onBackPressed uses it without a null check, so it
     * relies on that order.
     */
    private ExitConfirmDialog exitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // The toolbar's title is copied into the custom title view, and the built-in title is
        // switched off below so the text does not show twice.
        titleView.setText(toolbar.getTitle());
        titleView.setTypeface(Typeface.createFromAsset(getAssets(),"font/menu.ttf"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setBackNavigation(true);

        checkStoragePermission();
        setupViews();

    }

    private void setupViews() {
        ((LinearLayout) findViewById(R.id.btnPhotoVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnCutVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnJoinVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMoreApp)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMyVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnAbout)).setOnClickListener(this);
        RelativeLayout promoContainer = (RelativeLayout) findViewById(R.id.my_banner);
        // The params object is changed in place. This runs in onCreate before the first layout
        // pass, so the new height takes effect without setLayoutParams. The math is integer: a
        // 1080-pixel width gives 1080*500/1024 = 527.
        ViewGroup.LayoutParams params = promoContainer.getLayoutParams();
        // Promo banner keeps a 1024x500 aspect ratio
        params.height = AdConfig.screenWidth * 500 / 1024;

        ImageView imgAds = (ImageView) findViewById(R.id.imgAds);
        List<AdItem> items = ((MyApplication) getApplicationContext()).getItems();
        if (items.size() > 0) {
            // Picks the first item that is enabled and does not belong to this app's own package.
            // For [this app, other disabled, other enabled], the third is chosen; an empty list
            // leaves promoAd null.
            for (int i = 0; i < items.size(); i++) {
                AdItem item = items.get(i);
                if (!item.getPackageName().equals(getPackageName()) && item.isEnabled()) {
                    promoAd = item;
                    break;
                }
            }
        }
        View promoLayout = findViewById(R.id.includeMain);

        if (promoAd != null) {

            // The image path is appended to the shared base address. thumbnail(0.5f) shows a
            // half-size load first while the full image arrives.
            RequestBuilder<Drawable> glideRequest = Glide.with(this).load( AdConfig.imageBaseUrl + promoAd.getImageUrl());
            glideRequest.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateApp(promoAd.getPackageName());
                }
            });


        } else {
            // With no eligible promo, the whole promo layout is hidden rather than left empty.
            promoLayout.setVisibility(View.GONE);
        }

        loadBanner(R.id.admobBanner,AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);



        exitDialog = new ExitConfirmDialog(this);
        exitDialog.setExitMode(true);
    }

    private void openPickImage() {
        // Without permission nothing opens and the request starts again. No pending target is
        // saved, so once permission is granted the user must tap the button again.
        if (hasStoragePermission()) {

            startActivity(new Intent(MenuActivity.this, PickImageActivity.class));

        } else {
            checkStoragePermission();
        }
    }

    private void openStudio() {
        if (hasStoragePermission()) {

            startActivity(new Intent(MenuActivity.this, StudioVideoActivity.class));
        } else {
            checkStoragePermission();
        }
    }

    private void openSelectVideo(boolean isJoinVideo) {
        if (hasStoragePermission()) {

            Intent intent = new Intent(MenuActivity.this, SelectMyVideoActivity.class);
            // The extra carries isJoinVideo: true from the join button and false from the cut
            // button.
            intent.putExtra(AppConstants.multiSelectExtra, isJoinVideo);
            startActivity(intent);
        } else {
            checkStoragePermission();
        }
    }

    private void loadFilesInBackground() {
        // Starts a new thread on every call. Nothing here waits for it or records that loading has
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.loadFiles();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // A fresh listener is set on each back press. Confirming finishes the activity, while
        // discarding does nothing and leaves the menu open.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhotoVideo:
                openPickImage();
                break;
            case R.id.btnCutVideo:
                openSelectVideo(false);
                break;

            case R.id.btnJoinVideo:
                openSelectVideo(true);
                break;

            case R.id.btnMyVideo:
                openStudio();
                break;

            case R.id.btnMoreApp:
                openMoreApps();
                break;
            case R.id.btnAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 matches the request code used in showPermissionRationale. An empty grantResults
        // array, as when the request is interrupted, takes the else branch and shows the message.
        if (requestCode == 222) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFilesInBackground();
            } else {
                showMessage(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void checkStoragePermission() {
        // Before Android 6.0, storage permission is granted at install time, so files load
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionRationale();
            } else {
                loadFilesInBackground();
            }
        } else {
            loadFilesInBackground();
        }
    }

    public void showPermissionRationale() {
        // True when the user has already denied the permission without asking not to be asked
        // again. In that case an explanatory dialog comes first, and only its positive button
        // makes the request; otherwise, including the first time, the system prompt is shown
        // directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .setCancelable(true)
                    .withDialogAnimation(true)
                    .setIcon(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ActivityCompat.requestPermissions(MenuActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancelling only closes the dialog. No request is made, so files are
                            // not loaded until a later check.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
        }
    }

}
