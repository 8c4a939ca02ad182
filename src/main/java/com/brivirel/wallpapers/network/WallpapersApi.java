/*
 * Retrofit interface for the wallpaper list, the tag map and the parallax collection. Each is
 * returned as an RxJava Observable and takes its query parameters from the caller.
 */
package com.brivirel.wallpapers.network;

import android.util.SparseArray;

import com.brivirel.wallpapers.data.ParallaxWallpapersCollection;
import com.brivirel.wallpapers.data.WallpapersCollection;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface WallpapersApi {

    @GET("api/lists/rwandr")
    Observable<WallpapersCollection> requestWallpapers(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while the other two
     * paths are appended to the base URL's path.
     */
    @GET("/api/tags/rwandr")
    Observable<SparseArray<List<String>>> requestTags(@QueryMap Map<String, String> locale);

    @GET("api/parallax/rwandr")
    Observable<ParallaxWallpapersCollection> requestParallax(@QueryMap Map<String, String> params);

}
