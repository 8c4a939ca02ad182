/*
 * Moshi adapter that lets a SparseArray of ImageData be read from and written as a JSON object
 * with integer keys. Moshi handles the map itself, and this class only copies entries between the
 * map and the array.
 */
package com.brivirel.wallpapers.network;

import android.util.SparseArray;

import com.brivirel.wallpapers.data.WallpapersCollection;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.util.Map;

public class ImageDataSparseAdapter {

    @FromJson
    public SparseArray<WallpapersCollection.ImageData> fromJson(Map<Integer, WallpapersCollection.ImageData> map) throws IOException {
        SparseArray<WallpapersCollection.ImageData> array = new SparseArray<>();
        for (Map.Entry<Integer, WallpapersCollection.ImageData> pair : map.entrySet()) {
            array.put(pair.getKey(), pair.getValue());
        }
        return array;
    }

    @ToJson
    public Map<Integer, WallpapersCollection.ImageData> toJson(SparseArray<WallpapersCollection.ImageData> sparseArray) throws IOException {
        // A null array serializes as an empty map. Entries are copied in the array's ascending key
        // order, and LinkedTreeMap keeps that insertion order when iterating.
        Map<Integer, WallpapersCollection.ImageData> map = new LinkedTreeMap<>();
        if (sparseArray != null) {
            final int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                int key = sparseArray.keyAt(i);
                WallpapersCollection.ImageData value = sparseArray.valueAt(i);
                map.put(key, value);
            }
        }
        return map;
    }
}
