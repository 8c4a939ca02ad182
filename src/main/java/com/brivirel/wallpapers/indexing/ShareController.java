/*
 * Shares a wallpaper by turning its deep link into a Firebase short dynamic link and offering it
 * through a text share chooser. share does nothing until attach has supplied an Activity, and
 * detach clears it again. Only one link request runs at a time: a set linkTask blocks further
 * share calls until a successful result clears it or clearLinkTask is called. On success the
 * chooser is started and the share is logged to Flurry and the app's analytics.
 */
package com.brivirel.wallpapers.indexing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.sensor.AnalyticsHolder;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import timber.log.Timber;

public class ShareController {

    private Activity activity;
    private Task<ShortDynamicLink> linkTask;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        this.activity = null;
    }

    public void release() {
    }

    public void clearLinkTask() {
        linkTask = null;
    }

    public void share(int wallpaperId) {
        // A failed task leaves linkTask set, because onLinkCreated returns before clearing it, so
        // later shares stay blocked until clearLinkTask.
        if (activity == null || linkTask != null) {
            return;
        }

        // buildShortLink returns the long dynamic-link URL; it reads string resources from the
        // activity, so it needs one attached.
        final String link = buildShortLink(wallpaperId);
        linkTask = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task ->
                        onLinkCreated(wallpaperId, task));
    }

    private void onLinkCreated(int wallpaperId, Task task) {
        // Drops the result of a task that clearLinkTask has replaced, or one that arrives after
        // detach.
        if (task != linkTask || activity == null) {
            return;
        }

        if (!task.isSuccessful()) {
            return;
        }

        linkTask = null;
        //noinspection unchecked
        startShareIntent(((ShortDynamicLink) task.getResult()).getShortLink(), wallpaperId);
    }

    private void startShareIntent(final Uri linkUri, int wallpaperId) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.sharing_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, linkUri.toString());
        try {
            // The chooser title is a single space; failure to start is logged rather than thrown.
            activity.startActivity(Intent.createChooser(sendIntent, " "));
        } catch (Exception e) {
            Timber.d(e);
        }

        // analytics tracking
        FlurryEvents.logShare(wallpaperId);
        AnalyticsHolder.getInstance().getAnalytics().logShare(wallpaperId);
    }

    public String buildShortLink(int wallpaperId) {

        String link = DeepLinkUtils.buildWallpaperUrl(wallpaperId);

        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance()
                .createDynamicLink().setLink(Uri.parse(link))
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.brivirel.wallpapers").build());

        Uri imageUri = buildPreviewUri(wallpaperId);
        DynamicLink.SocialMetaTagParameters.Builder socialTagsBuilder = new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setDescription(activity.getString(R.string.sharing_subject));

        if (imageUri != null) {
            socialTagsBuilder.setImageUrl(imageUri);
        }
        builder.setSocialMetaTagParameters(socialTagsBuilder.build());

        // Only the long form is built here; the shortening happens in share.
        return builder.buildDynamicLink().getUri().toString();
    }

    private static Uri buildPreviewUri(int wallpaperId) {
        WallpapersCollection collection = (WallpapersCollection) WallpapersRepository.getInstance().getFullListSubject().getValue();
        // No preview for an id the collection lacks, or for a collection that holds only an error.
        String previewUrl = collection != null && collection.hasData() ? collection.getPreviewImgUrl(wallpaperId) : null;
        return previewUrl != null ? Uri.parse(previewUrl) : null;
    }
}
