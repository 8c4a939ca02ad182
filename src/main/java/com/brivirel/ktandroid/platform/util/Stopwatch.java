/*
 * Parcelable holder of one millisecond value, written to a Parcel as a single long and read back
 * through CREATOR. The no-argument constructor passes mask 1 to the defaulting constructor, which
 * replaces the value with -1. The public constructor taking a long stores the value exactly as
 * given.
 */
package com.brivirel.ktandroid.platform.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.brivirel.ktandroid.platform.os.SimpleParcelable;

public final class Stopwatch extends SimpleParcelable {

    @Deprecated
    public static final Stopwatch.Companion Companion = new Stopwatch.Companion(null);
    private long timeMillis;

    private static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Keep
    public static final Parcelable.Creator<Stopwatch> CREATOR = new Parcelable.Creator<Stopwatch>() {
        public Stopwatch readFromParcel(Parcel source){
            return new Stopwatch(source, null);
        }

        public Stopwatch[] newStopwatchArray(int size){
            return new Stopwatch[size];
        }

        @Override
        public Stopwatch[] newArray(int size) {
            return this.newStopwatchArray(size);
        }

        @Override
        public Stopwatch createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only timeMillis is written, so the Parcel constructor must read exactly one long.
        dest.writeLong(this.timeMillis);
    }

    public Stopwatch(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    // Applies the default start value when bit 0 of the mask is set.
    public Stopwatch(long timeMillis, int mask, DefaultConstructorMarker marker) {
        // When bit 0 is set the passed value is ignored: (500, 1) gives -1, while (500, 0) gives
        // 500.
        this((mask & 1) != 0 ? -1L : timeMillis);
    }

    public Stopwatch(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    private Stopwatch(Parcel parcel) {
        this(parcel.readLong());
    }

    public Stopwatch() {
        // Produces timeMillis = -1, not 0.
        this(0L, 1, null);
    }

}
