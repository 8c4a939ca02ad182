/*
 * Tracing entry points e, i and d accept a message, but their bodies are empty.
 */
package com.my.target;

public class Tracer {
    private static final String TAG = "[myTarget]";

    public static boolean enabled = false;

    private Tracer() {
    }

    public static void e(String message) {
    }

    public static void i(String message) {
    }

    public static void d(String message) {
    }
}
