package com.brivirel.wallpapers.abtest;

import com.google.gson.a.c_2;

/**
 * Renaming a constant leaves its lowercase c_2 name unchanged.
 */
public enum Period2 {
   @c_2(a = "week")
   Week,
   @c_2(a = "month")
   Month,
   @c_2(a = "year")
   Year;
}
