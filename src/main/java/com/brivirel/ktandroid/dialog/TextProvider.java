/*
 * A Parcelable source of text that builds its CharSequence from a Context on demand, so it can
 * travel inside fragment arguments.
 */
package com.brivirel.ktandroid.dialog;

import android.content.Context;
import android.os.Parcelable;

public interface TextProvider extends Parcelable {

    CharSequence buildText(Context context);
}
