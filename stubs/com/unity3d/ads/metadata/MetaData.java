package com.unity3d.ads.metadata;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Unity Ads metadata: keeps the values set and logs them on commit. */
public class MetaData {
    private final String category;
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected MetaData(String category) {
        this.category = category;
    }

    protected void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * This only logs, and the values are not handed on anywhere.
     */
    public void commit() {
        Log.i("UnityAds", "commit " + category + " metadata " + values);
    }
}
