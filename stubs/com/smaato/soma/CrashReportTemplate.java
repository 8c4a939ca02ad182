// Stand-in for the Smaato SDK: runs a piece of SDK work and keeps its failure from crashing the app.
package com.smaato.soma;

import android.util.Log;

public abstract class CrashReportTemplate<T> {

    public abstract T process() throws Exception;

    /** The result of process(), or null when it failed. */
    public T execute() {
        try {
            return process();
        } catch (Exception e) {
            Log.w("SOMA", "crash report", e);
            return null;
        }
    }
}
