/*
 * Measures system bars and the display in pixels. Bar heights come from the platform's "android"
 * dimen resources looked up by name, and each lookup gives 0 when the resource is absent. Whether
 * a navigation bar exists is asked of the window manager service through reflection, with a
 * resource flag or the permanent-menu-key check as fallback; getNavigationBarHeight and
 * addNavigationBarMargin both depend on that answer. getScreenSize returns the display size, minus
 * the status bar on older versions.
 */
package com.brivirel.wallpapers.sensor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

public class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context
                .getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int height = 0;
        // Below API 14 or without a navigation bar the result is 0; otherwise the current
        // orientation picks the portrait or landscape dimen.
        if (Build.VERSION.SDK_INT >= 14 && hasNavigationBar(context)) {
            final boolean isPortrait = resources.getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT;
            String key;
            if (isPortrait) {
                key = "navigation_bar_height";
            } else {
                key = "navigation_bar_height_landscape";
            }
            height = getDimenPixelSizeByName(resources, key);
        }
        return height;
    }

    public static void addNavigationBarMargin(View view) {
        if (!hasNavigationBar(view.getContext())) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Adds to the existing bottom margin rather than replacing it, so each call on the
            // same view adds the bar height again.
            final int newBottomMargin = marginLayoutParams.bottomMargin + getNavigationBarHeight(view
                    .getContext());
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin, marginLayoutParams.rightMargin, newBottomMargin);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean hasNavigationBar(Context context) {
        // Any failure on the reflective path, including missing hidden classes or methods, is
        // logged and falls through to the resource-based check.
        try {
            return hasNavigationBarReflective();
        } catch (Throwable e) {
            Timber.d(e);
        }
        return hasNavigationBarFallback(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Boolean hasNavigationBarFallback(Context context) {

        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the platform flag exists its value decides; otherwise a device without a permanent
        // menu key is taken to show a navigation bar.
        if (id != 0) {
            return res.getBoolean(id);
        } else {
            return !ViewConfiguration.get(context)
                    .hasPermanentMenuKey();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("PrivateApi")
    private static boolean hasNavigationBarReflective() throws NoSuchMethodException,
            ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        // Fetches the "window" binder from the hidden ServiceManager, turns it into the window
        // manager interface through its Stub, and calls hasNavigationBar on that object; the
        // static methods are invoked with the class as receiver, which reflection ignores.
        final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        Method getService = serviceManagerClass.getMethod("getService", String.class);
        IBinder retObject = (IBinder) getService.invoke(serviceManagerClass, "window");
        final Class<?> serviceClass = Class.forName("android.view.IWindowManager$Stub");
        Method asInterface = serviceClass.getMethod("asInterface", IBinder.class);
        Object windowManagerObj = asInterface.invoke(serviceClass, retObject);
        Method hasNavigationBar = windowManagerObj.getClass()
                .getMethod("hasNavigationBar");
        return (boolean) hasNavigationBar.invoke(windowManagerObj);
    }

    private static int getDimenPixelSizeByName(Resources resources, String name) {
        int height = 0;
        final int id = resources.getIdentifier(name, "dimen", "android");
        if (id > 0) {
            height = resources.getDimensionPixelSize(id);
        }
        return height;
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final int width;
        final int height;

        // From API 17 real metrics give the full display; on 17 and 18 the status bar is still
        // subtracted, and older versions use getSize and always subtract it. E.g. a
        // 1920-pixel-high display with a 75-pixel status bar gives 1845 on 17 and 1920 from 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? metrics.heightPixels
                    : metrics.heightPixels - ScreenUtils.getStatusBarHeight(context);
        } else {
            int statusBarHeight = getStatusBarHeight(context);
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y - statusBarHeight;
        }
        return new Pair<>(width, height);
    }
}
