/*
 * Moshi adapter that reads JSON integers as booleans and writes them back, with true written as 1
 * and false as 0.
 */
package com.brivirel.wallpapers.network;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.io.IOException;

public class BooleanIntAdapter {

    @FromJson
    public boolean fromJson(int value) throws IOException {
        // Any value other than 1, such as 0, 2 or -1, reads as false.
        return value == 1;
    }

    @ToJson
    public int toJson(boolean value) throws IOException {
        return value ? 1 : 0;
    }
}
