/*
 * Base Parcelable whose describeContents returns 0, leaving writeToParcel and a CREATOR to
 * subclasses.
 */
package com.brivirel.ktandroid.platform.os;

import android.os.Parcelable;

public abstract class SimpleParcelable implements Parcelable {

    @Override
    public int describeContents(){
        return 0;
    }
}
