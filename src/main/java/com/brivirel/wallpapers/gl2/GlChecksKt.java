package com.brivirel.wallpapers.gl2;

import b.e.b.s;

public final class GlChecksKt {
   /**
    * Callers pass a program handle with a status such as GL_LINK_STATUS.
    */
   public static final void checkGlError(int programId, int statusParameter, String op) {
      s.b(op, "op");
   }

   public static final void checkGlError(String op) {
      s.b(op, "op");
   }
}
