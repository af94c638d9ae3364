/*
 * Multidex Application subclass that holds a replaceable list of ad items and keeps its
 * application context in a public field once onCreate runs.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Context;

import com.applib.ads.data.AdItem;

import java.util.ArrayList;
import java.util.List;

public class MyApplication  extends androidx.multidex.MultiDexApplication {

    private List<AdItem> items = new ArrayList<>();
    public Context appContext = null;

    /**
     * Stores the given list reference as is and returns this, so calls can be chained.
     */
    public MyApplication setItems(List<AdItem> items) {
        this.items = items;
        return this;
    }

    public List<AdItem> getItems() {
        return items;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
