/*
 * Moshi adapter that converts between the ContentTagsJson wrapper and a SparseArray keyed by the
 * integer keys of its tags map. Callers work with the array while the JSON keeps the map shape.
 */
package com.brivirel.wallpapers.network;

import android.util.SparseArray;

import com.brivirel.wallpapers.data.ContentTagsJson;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContentTagsAdapter {

    @FromJson
    public SparseArray<List<String>> fromJson(ContentTagsJson json) {
        SparseArray<List<String>> result = new SparseArray<>();
        for (Map.Entry<Integer, List<String>> pair : json.tags.entrySet()) {
            result.put(pair.getKey(), pair.getValue());
        }
        return result;
    }

    @ToJson
    public ContentTagsJson toJson(SparseArray<List<String>> tags) {
        ContentTagsJson json = new ContentTagsJson();
        // A TreeMap writes entries in ascending key order, the same order in which
        // SparseArray.keyAt yields them.
        json.tags = new TreeMap<>();
        for (int i = 0; i < tags.size(); i++) {
            json.tags.put(tags.keyAt(i), tags.valueAt(i));
        }
        return json;
    }

}
