/*
 * Two checkGlError overloads take an operation label, one also a program handle and a status
 * parameter; each only rejects a null label.
 */
package com.brivirel.wallpapers.gl2;

import kotlin.jvm.internal.Intrinsics;

public final class GlChecksKt {
   public static final void checkGlError(int programId, int statusParameter, String op) {
      Intrinsics.checkParameterIsNotNull(op, "op");
   }

   public static final void checkGlError(String op) {
      Intrinsics.checkParameterIsNotNull(op, "op");
   }
}
