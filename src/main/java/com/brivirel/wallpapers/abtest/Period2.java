package com.brivirel.wallpapers.abtest;

import com.google.gson.annotations.SerializedName;

/**
 * Renaming a constant leaves its lowercase serialized name unchanged.
 */
public enum Period2 {
   @SerializedName("week")
   Week,
   @SerializedName("month")
   Month,
   @SerializedName("year")
   Year;
}
