/*
 * Retrofit interface whose one call fetches the tag map as an RxJava Observable, using the query
 * parameters it is given.
 */
package com.brivirel.wallpapers.network;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ContentTagsApi {

    @GET("/api/tags/rwandr")
    Observable<SparseArray<List<String>>> requestTags(@QueryMap Map<String, String> params);

}
