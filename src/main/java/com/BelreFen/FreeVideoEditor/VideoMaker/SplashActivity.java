/*
 * Shows a splash screen while it loads the ad list, then opens MenuActivity after a one-second
 * delay and finishes itself. Online, AdsLoadTask fetches JSON from AdConfig.adsUrl, parses it into
 * adsList and stores the raw JSON in AdsStorage. Offline, or when the fetch yields no items,
 * loadCachedAds parses the last stored JSON instead. The resulting list is handed to MyApplication
 * through setItems for other screens to read. The progress view's shape is picked at random
 * between triangle and kite.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.applib.ads.AdConfig;
import com.applib.ads.AdsStorage;
import com.applib.ads.data.AdItem;
import com.applib.ads.data.AdJsonReader;
import com.applib.ads.data.AdParser;
import com.applib.ads.network.NetworkChecker;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Màn hình bắt đầu app
 * Dùng app MyApplication tạo 1 biến toàn cục
 * random ngẫu nhiên giao diện
 */
public class SplashActivity extends BaseActivity {
    private MyApplication app;
    private List<AdItem> adsList = new ArrayList<>();
    private AdsStorage adsStorage;
    private String adsStorageKey = "data_AdsApp";
    private final static String TAG = SplashActivity.class.getSimpleName();

    /**
     * @param data Dữ liệu quảng cáo từ server
     * @return Danh sách dữ liệu quảng cáo
     * neu viec parse object ads bi loi thi tra ve null
     */
    private List<AdItem> parseAds(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return AdParser.toAdItems(json);

        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    /**
     * tải dữ liệu cũ từ lần tải trước đó
     */
    private void loadCachedAds() {
        // The empty default means nothing was ever stored, in which case the app's items are left
        // as they were; either way the menu opens next.
        String data = adsStorage.get(adsStorageKey, "");
        if (data.length() != 0) {
            adsList =  parseAds(data);
            app.setItems(adsList);
        }
        goToMenuDelayed();
    }


    /**
     * Đợi 1s rồi chyển sang MenuActivity
     */
    private void goToMenuDelayed() {
        // Posting to the UI thread binds the new Handler to the main looper before the 1000 ms
        // delay. Finishing right after startActivity removes the splash from the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.initAds(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (MyApplication) getApplicationContext();
        if (getActionBarCompat() != null) {
            getActionBarCompat().hide();
        }
        setFullScreen(true);
        GeometricProgressView progressView = (GeometricProgressView) findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);
        ImageView logoImage = (ImageView) findViewById(R.id.imgLogo);
        logoImage.getLayoutParams().width = AdConfig.screenWidth / 2;
        // randomInRange(1, 2) decides the shape: 1 gives triangle, anything else gives kite.
        progressView.setType(AdConfig.randomInRange(1, 2) == 1 ? GeometricProgressView.Type.TRIANGLE : GeometricProgressView.Type.KITE);
        adsStorage = new AdsStorage(this);
        // An offline start skips the network and reads the cache straight away.
        if (NetworkChecker.isOnline(this)) {
            AdsLoadTask loadTask = new AdsLoadTask(this);
            loadTask.execute(AdConfig.adsUrl);
        } else {
            loadCachedAds();
        }

    }

    /**
     * tải từ network
     */
    private class AdsLoadTask extends AsyncTask<String, Void, List<AdItem>> {
        /**
         * Held weakly; onPostExecute checks that the activity is not finishing before going on.
         */
        private final WeakReference<Activity> activityRef;
        Throwable error;

        private AdsLoadTask(Activity context) {
            this.activityRef = new WeakReference<Activity>(context);
        }

        /**
         * Any failure while reading is logged and turned into null.
         */
        private JSONObject fetchJson(String url) {
            JSONObject json = null;
            try {
                json = AdJsonReader.read(url);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() + "");
                json = null;
            }
            return json;
        }

        @Override
        protected List<AdItem> doInBackground(String... params) {
            try {
                JSONObject jsonObject = fetchJson(params[0]);
                if (jsonObject != null) {
                    // The raw JSON is stored once it parses, so a later offline start can rebuild
                    // the list from it.
                    adsList = AdParser.toAdItems(jsonObject);
                    adsStorage.put(adsStorageKey, jsonObject.toString());
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception ex) {
             ex.printStackTrace();
            }

            // When the fetch or parse fails, this returns whatever adsList already held, at first
            // an empty list. onPostExecute treats that as no ads and falls back to the cache.
            return adsList;


        }

        @Override
        protected void onPostExecute(List<AdItem> result) {
            super.onPostExecute(result);
            if (activityRef.get().isFinishing())
                return;
            String msg = "";
            // A non-empty result goes straight to the menu. A recorded error, a null result or an
            // empty list each fall back to the cached JSON.
            if (error != null) {
                if (error instanceof IOException) {
                    msg = "Lỗi Timeout";
                } else {
                    msg = "Lỗi Null erroe";
                }
                Log.e(TAG, msg);
                loadCachedAds();

            } else {
                adsList = result;
                if (adsList != null) {
                    if (adsList.size() != 0) {
                        app.setItems(adsList);
                        goToMenuDelayed();

                    } else {
                        Log.e(TAG, "Lỗi không có ads");
                        loadCachedAds();
                    }
                } else {
                    Log.e(TAG, "Lỗi result = null");
                    loadCachedAds();
                }
            }

        }
    }


}
