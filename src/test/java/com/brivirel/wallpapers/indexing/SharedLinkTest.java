/*
 * Shares wallpaper 2 from AdConfigActivity, resolves the shared dynamic link through
 * FirebaseDynamicLinks, and opens a new AdConfigActivity with the resulting deep link.
 */
package com.brivirel.wallpapers.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brivirel.wallpapers.AdConfigActivity;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.fragment.SharedWallpaperFragment;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * A shared wallpaper: sharing sends a dynamic link, and the deep link it opens the app with shows
 * the shared-wallpaper screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    @Test
    public void sharedLinkOpensTheSharedWallpaperScreen() {
        StandInServer.start();
        AdConfigActivity sharing = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        // The share is a chooser intent; its EXTRA_INTENT is the send intent, whose EXTRA_TEXT
        // carries the link.
        sharing.getAppIndexer().share(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));

        // The device resolves the dynamic link and opens the app with its deep link.
        Uri[] deepLink = new Uri[1];
        // A one-element array holds the result because a lambda cannot assign a local variable;
        // idling the main looper afterwards lets the success listener run.
        FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, link)).addOnSuccessListener(sharing, (PendingDynamicLinkData data) -> deepLink[0] = data.getLink());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://wallpapers.example/w/2", deepLink[0].toString());

        AdConfigActivity opened = Robolectric.buildActivity(AdConfigActivity.class,
                new Intent(Intent.ACTION_VIEW, deepLink[0])).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = opened.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof SharedWallpaperFragment);
        // The 2 in /w/2 must arrive as the fragment's "wallpaper" argument.
        assertEquals(2, shown.getArguments().getInt("wallpaper"));
    }
}
