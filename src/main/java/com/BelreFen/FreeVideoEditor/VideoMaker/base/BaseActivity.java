package com.BelreFen.FreeVideoEditor.VideoMaker.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.BelreFen.FreeVideoEditor.VideoMaker.AppConstants;
import com.applib.ads.AdConfig;
import com.applib.ads.callback.ImageProcessCallback;

import java.io.File;

/**
 * Helpers every screen uses: messages, a progress dialog, background work, sizes, store and
 * share intents.
 */
public class BaseActivity extends BaseAdActivity {
    private ProgressDialog progressDialog;

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showProgressDialog(String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Encoding progress: shown on the first update, then only its message changes.
    public void updateProgressMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            showProgressDialog(message);
        }
    }

    // Hides the encoding progress after the progress updates already queued.
    public void resetState() {
        VideoEncoder.enqueueUiAction(() -> {
            dismissProgress();
            return null;
        });
    }

    protected void onEncodingFinished(String outputPath) {
        dismissProgress();
    }

    /**
     * onProcess(true) runs on a background thread, then onFinished() on the UI thread.
     */
    public void runInBackground(final ImageProcessCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            callback.onProcess(true);
            handler.post(callback::onFinished);
        }).start();
    }

    public int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void setFullScreen(boolean fullScreen) {
        getWindow().setFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    // The toolbar's up arrow.
    public void setBackNavigation(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setOrientationMode(int orientation) {
        setRequestedOrientation(orientation);
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // No analytics service is linked; the screen name only goes to the log.
    public void trackScreen(String screenName) {
        Log.d("Screen", screenName);
    }

    // Lets the media store and gallery apps see a new or changed file.
    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    // The store page of a package: the store app, or the web store without it.
    public void rateApp(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.storeUrlPrefix + packageName)));
        }
    }

    public void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsUrl)));
    }

    public void shareApp(String title, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, AdConfig.storeUrlPrefix + packageName);
        startActivity(Intent.createChooser(intent, title));
    }

    public void shareVideo(String path, String title, String text) {
        startActivity(Intent.createChooser(videoIntent(path, title, text), title));
    }

    // Straight to one app; without it installed, its store page opens.
    public void shareVideoToApp(String path, String title, String text, String packageName) {
        try {
            startActivity(videoIntent(path, title, text).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            rateApp(packageName);
        }
    }

    private Intent videoIntent(String path, String title, String text) {
        // The file Uri is shared as it is (no FileProvider), so the exposure check is turned off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)))
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
    }
}
