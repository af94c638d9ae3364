package com.applib.ads.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the promo/ads helper library's parser. The promo list is
 * {"apps": [{"package": "com.example.app", "image": "banner/app.png", "enabled": true}, ...]},
 * "image" being relative to AdConfig.imageBaseUrl; all three fields are required.
 */
public class AdParser {

    public static List<AdItem> toAdItems(JSONObject json) throws JSONException {
        JSONArray apps = json.getJSONArray("apps");
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            items.add(new AdItem(app.getString("package"), app.getString("image"), app.getBoolean("enabled")));
        }
        return items;
    }
}
