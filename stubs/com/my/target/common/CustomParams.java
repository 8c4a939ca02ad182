// Stand-in for the myTarget SDK: targeting sent with an ad request.
package com.my.target.common;

/** Targeting for a request; the placeholders served here take none. */
public class CustomParams {
}
