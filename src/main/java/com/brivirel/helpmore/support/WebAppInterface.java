/*
 * Exposes device details to a WebView page's JavaScript through its @JavascriptInterface methods.
 * setContext must be called before getSize or getOrientation, since both use the context. It also
 * sets interfaceName to "AndroidFunction". getSize takes the shorter side of the screen in pixels,
 * found by an API-level-specific method, and maps it to one of three size buckets. getOrientation
 * reports port or land, and logException forwards script errors to Logger.
 */
package com.brivirel.helpmore.support;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

public class WebAppInterface {

    protected Context context;

    public String interfaceName;

    public void setContext(Context context) {
        this.context = context;
        this.interfaceName = "AndroidFunction";
    }

    @JavascriptInterface
    public String getSize() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int widthPixels;
        int heightPixels;
        // On API 13 to 16, the hidden raw size getters are called by reflection. Any failure there
        // becomes a RuntimeException thrown to the caller.
        if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT < 17) {
            // используем рефлексию, потому что getRealSize появился только в API 17

            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                widthPixels = (Integer) mGetRawW.invoke(display);
                heightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else if (Build.VERSION.SDK_INT > 16) {
            // используем новый метод
            Point mSize = new Point();
            display.getRealSize(mSize);

            widthPixels = mSize.x;
            heightPixels = mSize.y;

        } else {
            // используем метод, который был представлен с самого начала
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            widthPixels = display.getWidth();
            heightPixels = display.getHeight();

        }


        // The shorter side is used, so rotating the device never changes the bucket. 720x1280
        // gives 720 and res3, 480x800 gives res2, and 240x320 gives res1.
        widthPixels = widthPixels < heightPixels ? widthPixels : heightPixels;

        if (widthPixels <= 300) {
            return "res1";
        } else if (widthPixels <= 600) {
            return "res2";
        } else {
            return "res3";
        }
    }

    @JavascriptInterface
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //port/land

    @JavascriptInterface
    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Every value except landscape, including undefined, is reported as "port".
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "land";
        } else {
            return "port";
        }
    }

    @JavascriptInterface
    public void logException(String exception) {
        Logger.logError("Error in JS: " + exception);
    }

    @JavascriptInterface
    public String getAdditional() {
        return "stub";
    }
}
