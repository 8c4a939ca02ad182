package com.brivirel.wallpapers.job;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's scheduled jobs the way android-job's alarm service runs them, on its own threads,
 * while the test thread keeps the main looper going.
 */
public final class PendingJobs {

    private final Context context;
    private final Set<Integer> started = new HashSet<>();

    private PendingJobs(Context context) {
        this.context = context;
    }

    /**
     * A job manager for this test's application with the app's job creators, as the app's start
     * sets it up. The process-wide job manager and local broadcast manager of earlier tests are
     * dropped first, since they hold those tests' applications.
     */
    public static PendingJobs start(Context context) {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        JobManager.create(context).addJobCreator(new WallpaperJobCreator());
        JobManager.instance().addJobCreator(new RandomWallpaperJobCreator());
        return new PendingJobs(context);
    }

    /**
     * Runs every request once it is scheduled and idles the main looper, until done holds.
     */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(() -> {
            for (JobRequest request : JobManager.instance().getAllJobRequests()) {
                if (started.add(request.getJobId())) {
                    Intent intent = PlatformAlarmServiceExact.createIntent(context, request.getJobId(), null);
                    Robolectric.buildService(PlatformAlarmServiceExact.class, intent).create()
                            .startCommand(0, request.getJobId());
                }
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Idles the main looper, while work goes on on other threads, until done holds (20 s at most).
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
