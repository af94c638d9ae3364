package com.BelreFen.FreeVideoEditor.VideoMaker.base;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.BelreFen.FreeVideoEditor.VideoMaker.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads. An action behind an interstitial runs at once when no ad is loaded.
 */
public class BaseAdActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    public interface ActionCallback {
        void onAction();
    }

    // Loads the interstitial that runWithAd shows.
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void runWithAd(ActionCallback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        callback.onAction();
    }

    // Adds a banner to the container view.
    public void loadBanner(int containerId, String adUnitId, AdSize size) {
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) findViewById(containerId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
