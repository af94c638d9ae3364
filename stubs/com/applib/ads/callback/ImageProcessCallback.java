package com.applib.ads.callback;

/**
 * Stand-in for the promo/ads helper library's background job callback. The runner
 * (BaseActivity.runInBackground) calls onProcess on a background thread, then onFinished on the UI
 * thread.
 */
public interface ImageProcessCallback {
    void onProcess(boolean success);

    void onFinished();
}
