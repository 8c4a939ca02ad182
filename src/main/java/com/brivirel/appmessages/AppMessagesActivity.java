/*
 * Shows one campaign message, either as a dialog for text campaigns or as a rounded image with a
 * close button, and turns the user's answer into a result, a purchase event, an opened URL or a
 * support email. onCreate reads the CampainHolder and CampainMessage parcelables from the starting
 * intent, picks a layout and wires the same choice logic into the dialog buttons, the image tap
 * handler and the rate dialog. Those handlers share the rating and initialPrompt fields, so a
 * second rate prompt sees the stars chosen in the first. Accepting paths end in sendResult,
 * declining paths deliver result 0 and finish, and the support dialog only finishes. For image
 * campaigns, updateImageTransform rotates the bitmap through a matrix and moves the close button
 * on every configuration change.
 */
package com.brivirel.appmessages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class AppMessagesActivity extends BaseActivity
{

    /**
     * Only assigned for image campaigns, together with closeButton and closeLayoutParams.
     */
    private ImageView imageView;
    private ImageView closeButton;
    /**
     * The close button's own params object, which the align methods change in place.
     */
    private RelativeLayout.LayoutParams closeLayoutParams;
    private Display display;
    /**
     * Bitmap size in pixels, doubled on large screens; used both as the view size and as the
     * rotation pivots.
     */
    private int imageWidth;
    private int imageHeight;
    CampainHolder campaignHolder;
    CampainMessage campaignMessage;
    /**
     * Star value currently chosen, seeded from the holder and then updated by the RatingBar in
     * whole numbers.
     */
    int rating;
    /**
     * True until a positive answer on the first rate prompt opens the second one; it selects the
     * dialog texts and whether the stars can still be changed.
     */
    boolean initialPrompt = true;
    /**
     * -1 until the first transform, then the last rotation in which the image was shown unturned
     * (0 or 2 for portrait images, 1 or 3 for landscape ones).
     */
    private int rotationState = -1;
    /**
     * Set when the longer side of the real display is at least 1200 pixels; the image is then
     * drawn at twice its size.
     */
    private boolean isLargeScreen = false;
    /**
     * Reused on every transform; each call starts with setRotate, which resets it, so the
     * large-screen scale never piles up.
     */
    private Matrix imageMatrix;

    public AppMessagesActivity()
    {
        imageMatrix = new Matrix();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Window flag 1024 is set or cleared from the is_full_screen extra, which counts as false
        // when absent.
        if(intent.getBooleanExtra("is_full_screen", false))
            getWindow().setFlags(1024, 1024);
        else
            getWindow().clearFlags(1024);
        display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        // Swapping makes x the longer side whatever the current orientation, e.g. a 1080x1920
        // screen becomes 1920x1080 and counts as large because 1920 is at least 1200.
        Point point = getRealDisplaySize(display);
        if (point.x < point.y) {
            point = new Point(point.y, point.x);
        }
        if (point.x >= 1200)
            isLargeScreen = true;
        // With no extras there is no campaign to read, so the activity closes before any campaign
        // field is used.
        if (intent.getExtras() == null)
        {
            finish();
            return;
        }
        campaignHolder = (CampainHolder)intent.getParcelableExtra("CampainHolder");
        campaignMessage = (CampainMessage)intent.getParcelableExtra("CampainMessage");
        if (!campaignMessage.hasImage)
            setContentView(R.layout.appmessages_activity_text);
        else
        {
            // Image campaigns request orientation 6 when the configuration orientation is 2 and 7
            // otherwise, before the layout is set.
            if (getResources().getConfiguration().orientation == 2)
                setRequestedOrientation(6);
            else
                setRequestedOrientation(7);
            setContentView(R.layout.appmessages_activity_image);
        }
        // Text RATE campaigns go straight to showRateDialog with the holder's stored rating; every
        // other text campaign gets the plain dialog built here.
        if (!campaignMessage.hasImage)
            if (campaignHolder.type == CampaignType.RATE)
            {
                rating = campaignHolder.rating;
                showRateDialog();
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(campaignMessage.title);
                builder.setMessage(campaignMessage.message);
                // Not cancelable, so only the buttons can close the dialog; together with the
                // empty onBackPressed the back key ends nothing.
                builder.setCancelable(false);
                // The positive button is added only when its text is not empty, while the negative
                // button is always added.
                if (campaignMessage.positiveButtonText.length() != 0)
                {
                    builder.setPositiveButton(campaignMessage.positiveButtonText, new android.content.DialogInterface.OnClickListener() {

                        // The dialog is dismissed first because every branch then either finishes
                        // the activity or opens another dialog.
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            if (campaignHolder.type == CampaignType.RATE)
                            {
                                if (campaignHolder.rateStyle == RateStyle.STARTS)
                                {
                                    if (rating == 0 || rating == 3)
                                    {
                                        Toast.makeText(AppMessagesActivity.this, R.string.rate_thanks, 1).show();
                                        sendResult();
                                        return;
                                    }
                                    if (rating == 1 || rating == 2)
                                    {
                                        if (campaignHolder.rateFlow == RateFlow.SIMPLIFIED)
                                        {
                                            sendSupportEmail();
                                            sendResult();
                                            return;
                                        }
                                        if (campaignHolder.rateFlow == RateFlow.COMPLICATED)
                                        {
                                            showSupportDialog();
                                            return;
                                        }
                                    } else
                                    if ((rating > 3) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                                    {
                                        initialPrompt = false;
                                        showRateDialog();
                                        return;
                                    }
                                } else
                                if ((campaignHolder.rateStyle == RateStyle.CLASSIC) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                                {
                                    initialPrompt = false;
                                    showRateDialog();
                                    return;
                                }
                            } else
                            if (campaignHolder.type == CampaignType.IN_APP_PURCHASE)
                            {
                                AppMessages.postEvent(new com.brivirel.appmessages.events.PurchaseEvent(campaignMessage.url));
                                sendResult();
                                return;
                            }
                            // Cross-promo clicks are tracked before the URL opens; every type that
                            // gets here then opens the URL and reports success.
                            if (campaignHolder.type == CampaignType.CROSS_PROMO)
                                CrossPromoTracker.trackClick(campaignHolder.campaignId, CrossPromoTracker.Source.APPMESSAGES);
                            try
                            {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(campaignMessage.url));
                                intent.setFlags(0x10000000);
                                startActivity(intent);
                            }
                            catch(Exception exception) { }
                            sendResult();
                        }

                    });
                }
                // For a RATE campaign in CLASSIC style with COMPLICATED flow on its first prompt,
                // declining offers support; otherwise the result is 0 with no message and the
                // activity finishes.
                builder.setNegativeButton(campaignMessage.negativeButtonText, new android.content.DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialoginterface, int i)
                    {
                        if ((campaignHolder.type == CampaignType.RATE) && (campaignHolder.rateStyle == RateStyle.CLASSIC) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                            showSupportDialog();
                        else
                        {
                            AppMessages.deliverResult(0, null);
                            finish();
                        }
                    }

                });
                builder.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

                    // Only key code 84 is consumed, so the dialog ignores that key; all other keys
                    // get the default handling.
                    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
                    {
                        return keyCode == 84;
                    }

                });
                builder.create().show();
            }
        else
        {
            imageView = (ImageView)findViewById(R.id.appmessages_image);
            closeButton = (ImageView)findViewById(R.id.appmessages_close);
            // Kept so the align methods can change the button's rules as the image turns.
            closeLayoutParams = (android.widget.RelativeLayout.LayoutParams)closeButton.getLayoutParams();
            // Without a URL no tap handler is attached, so the close button is the only way out of
            // an image campaign.
            if (campaignMessage.url != null && campaignMessage.url.length() != 0)
                imageView.setOnTouchListener(new android.view.View.OnTouchListener() {

                    public final boolean onTouch(View v, MotionEvent event)
                    {
                        // Returning true for every event keeps the gesture on this view so the
                        // later action 1 event arrives; only that event runs the choice logic.
                        if(event.getAction() == 1)
                        {
                            // Same choice logic as the rate dialog's positive button; for RATE
                            // campaigns a branch that does not return falls through to opening the
                            // URL.
                            if(campaignHolder.type == CampaignType.RATE)
                            {
                                if(campaignHolder.rateStyle == RateStyle.STARTS)
                                {
                                    if(rating == 0 || rating == 3)
                                    {
                                        Toast.makeText(AppMessagesActivity.this, R.string.rate_thanks, 1).show();
                                        sendResult();
                                        return true;
                                    }
                                    if(rating == 1 || rating == 2)
                                    {
                                        if(campaignHolder.rateFlow == RateFlow.SIMPLIFIED)
                                        {
                                            sendSupportEmail();
                                            sendResult();
                                            return true;
                                        }
                                        if(campaignHolder.rateFlow == RateFlow.COMPLICATED)
                                        {
                                            showSupportDialog();
                                            return true;
                                        }
                                    } else
                                    if(rating > 3 && campaignHolder.rateFlow == RateFlow.COMPLICATED && initialPrompt)
                                    {
                                        initialPrompt = false;
                                        showRateDialog();
                                        return true;
                                    }
                                } else
                                if(campaignHolder.rateStyle == RateStyle.CLASSIC && campaignHolder.rateFlow == RateFlow.COMPLICATED && initialPrompt)
                                {
                                    initialPrompt = false;
                                    showRateDialog();
                                    return true;
                                }
                            } else
                            if(campaignHolder.type == CampaignType.IN_APP_PURCHASE)
                            {
                                AppMessages.postEvent(new com.brivirel.appmessages.events.PurchaseEvent(campaignMessage.url));
                                sendResult();
                                return true;
                            }
                            if(campaignHolder.type == CampaignType.CROSS_PROMO)
                                CrossPromoTracker.trackClick(campaignHolder.campaignId, CrossPromoTracker.Source.APPMESSAGES);
                            try
                            {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(campaignMessage.url));
                                intent.setFlags(0x10000000);
                                startActivity(intent);
                            }
                            catch(Exception e) { }
                            sendResult();
                        }
                        return true;
                    }

                });
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View v)
                {
                    // Same rule as the dialog's negative button: only the first CLASSIC,
                    // COMPLICATED RATE prompt turns into a support offer.
                    if(campaignHolder.type == CampaignType.RATE && campaignHolder.rateStyle == RateStyle.CLASSIC && campaignHolder.rateFlow == RateFlow.COMPLICATED && initialPrompt)
                        showSupportDialog();
                    else
                    {
                        AppMessages.deliverResult(0, null);
                        finish();
                    }
                }

            });
            Bitmap bitmap;
            // The cached bitmap is picked by the message's orientation; no download happens here.
            if (campaignMessage.portrait)
                bitmap = ImageCache.getInstance().getBitmap(campaignMessage.portraitImage.url);
            else
                bitmap = ImageCache.getInstance().getBitmap(campaignMessage.landscapeImage.url);
            // If the image is not in the cache the activity closes without delivering a result.
            if (bitmap == null)
                finish();
            else
            {
                Bitmap bitmap1;
                // Draws the bitmap through a clamped shader into a new ARGB_8888 bitmap of the
                // same size, clipped to a rounded rectangle; the source is recycled only once the
                // copy is drawn.
                try
                {
                    BitmapShader bitmapshader = new BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setShader(bitmapshader);
                    RectF rectf = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
                    bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap1);
                    // The corner radius is 3 units scaled by horizontal density, e.g. xdpi 320
                    // gives round(320 / 160 * 3) = 6 pixels.
                    int i = Math.round(getResources().getDisplayMetrics().xdpi / 160F * 3F);
                    canvas.drawRoundRect(rectf, i, i, paint);
                    bitmap.recycle();
                }
                catch(OutOfMemoryError err)
                {
                    System.gc();
                    bitmap1 = bitmap;
                }
                catch(Exception exception)
                {
                    bitmap1 = bitmap;
                }
                imageView.setImageBitmap(bitmap1);
                imageWidth = bitmap1.getWidth();
                imageHeight = bitmap1.getHeight();
                // Doubling matches the preScale(2, 2) in updateImageTransform, e.g. a 400x600
                // bitmap gets an 800x1200 view on a large screen.
                if (isLargeScreen)
                {
                    imageWidth *= 2;
                    imageHeight *= 2;
                }
                // Must run after the views, the close button params and the image size are set,
                // since the transform reads all of them.
                updateImageTransform();
            }
        }
    }

    /**
     * Reports success as result -1 with a Message whose what is 3 and whose data carries both
     * campaign parcelables, then finishes; every accepting path ends here.
     */
    final void sendResult()
    {
        Message message = new Message();
        message.what = 3;
        Bundle bundle = message.getData();
        bundle.putParcelable("CampainHolder", campaignHolder);
        bundle.putParcelable("CampainMessage", campaignMessage);
        AppMessages.deliverResult(-1, message);
        finish();
    }

    /**
     * Builds the email body: the support message, a dashed separator, then app name, version, OS
     * and device lines such as "App version: 2.0 (20)".
     */
    private String buildSupportInfo()
    {
        StringBuilder stringbuilder = new StringBuilder(getString(R.string.support_message));
        stringbuilder.append("\n\n\n--------\n");
        PackageManager packagemanager = getApplicationContext().getPackageManager();
        try
        {
            ApplicationInfo applicationinfo = packagemanager.getApplicationInfo(getPackageName(), 0);
            // A missing label or a failed lookup simply leaves the "App name" line out.
            if (applicationinfo != null)
                stringbuilder.append("App name: ").append(packagemanager.getApplicationLabel(applicationinfo)).append("\n");
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e) { }
        // If the package lookup fails, the version code stays "-1" and the fixed version name
        // below is used.
        String s = "-1";
        String s1;
        try
        {
            PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            s1 = packageinfo.versionName;
            s = String.valueOf(packageinfo.versionCode);
        }
        catch(Exception exception)
        {
            s1 = "4.1.52";
        }
        stringbuilder.append("App version: ").append(s1).append(" (").append(s).append(")").append("\nOS Version: ").append(System.getProperty("os.version")).append(" [").append(android.os.Build.VERSION.INCREMENTAL).append("]").append("\nOS API Level: ").append(android.os.Build.VERSION.SDK_INT).append("\nDevice: ").append(android.os.Build.DEVICE).append(" [").append(android.os.Build.MANUFACTURER).append("]").append("\nModel: ").append(android.os.Build.MODEL).append(" [").append(android.os.Build.PRODUCT).append("]");
        return stringbuilder.toString();
    }

    /**
     * Opens a chooser for a message/rfc822 SEND intent to the fixed support address, with the app
     * label as subject (or the support_subject string if the lookup fails) and buildSupportInfo as
     * body; it does not finish the activity, so callers do.
     */
    final void sendSupportEmail()
    {
        String s = null;
        PackageManager packagemanager = getPackageManager();
        try
        {
            s = (String)packagemanager.getApplicationLabel(packagemanager.getApplicationInfo(getPackageName(), 0));
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e) { }
        if (s == null)
            s = getString(R.string.support_subject);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(0x10000000);
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[] { "support@vendor.example" });
        intent.putExtra("android.intent.extra.SUBJECT", s);
        intent.putExtra("android.intent.extra.TEXT", buildSupportInfo());
        startActivity(Intent.createChooser(intent, getString(R.string.support)));
    }

    /**
     * Offers support after a low or declined rating; neither button delivers a result, so
     * AppMessages only learns of the choice through onSupportRequested.
     */
    final void showSupportDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(campaignMessage.title);
        builder.setMessage(R.string.support_dialog_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.support, new android.content.DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int i)
            {
                // getInstance can return null, in which case the support request is not reported
                // but the email still opens.
                AppMessages appMessages = AppMessages.getInstance();
                if (appMessages != null)
                    appMessages.onSupportRequested();
                sendSupportEmail();
                finish();
            }

        });
        builder.setNegativeButton(R.string.close, new android.content.DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int i)
            {
                finish();
            }

        });
        builder.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

            public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
            {
                return keyCode == 84;
            }

        });
        builder.create().show();
    }

    /**
     * Runs at most twice per activity: every call after onCreate needs initialPrompt true and sets
     * it false first, and the second prompt uses the default texts.
     */
    final void showRateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(campaignMessage.title);
        // Only star-style rate campaigns get the custom view with a RatingBar; every other case
        // shows a plain message.
        if (campaignHolder.type == CampaignType.RATE && campaignHolder.rateStyle == RateStyle.STARTS)
        {
            View view = getLayoutInflater().inflate(R.layout.appmessages_dialog_stars, null);
            TextView textview = (TextView)view.findViewById(R.id.appmessages_starts_message);
            RatingBar ratingbar = (RatingBar)view.findViewById(R.id.appmessages_starts_rating);
            ratingbar.setRating(rating);
            // On the second prompt the bar is read-only, so the stars picked the first time stand.
            ratingbar.setIsIndicator(!initialPrompt);
            ratingbar.setOnRatingBarChangeListener(new android.widget.RatingBar.OnRatingBarChangeListener() {

                public final void onRatingChanged(RatingBar ratingbar, float value, boolean flag)
                {
                    // The float value is truncated, e.g. 4.5 stars becomes 4.
                    rating = (int)value;
                }

            });
            if (initialPrompt)
                textview.setText(campaignMessage.message);
            else
                textview.setText(R.string.rate_dialog_message);
            builder.setView(view);
        } else
        {
            if (initialPrompt)
                builder.setMessage(campaignMessage.message);
            else
                builder.setMessage(R.string.rate_dialog_message);
        }
        builder.setCancelable(false);
        String s;
        // Campaign button texts apply only on the first prompt; the second prompt, or an empty
        // text, falls back to the default strings.
        if (campaignMessage.positiveButtonText.length() != 0 && initialPrompt)
            s = campaignMessage.positiveButtonText;
        else
            s = getString(R.string.rate);
        builder.setPositiveButton(s, new android.content.DialogInterface.OnClickListener() {

            // For star style, 0 or 3 stars thank the user and succeed; 1 or 2 send a support email
            // and succeed (SIMPLIFIED) or offer support (COMPLICATED); above 3 on the first
            // COMPLICATED prompt asks again. E.g. 5 stars with COMPLICATED flow shows the second
            // prompt, and accepting that opens the URL.
            public final void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (campaignHolder.type == CampaignType.RATE)
                {
                    if (campaignHolder.rateStyle == RateStyle.STARTS)
                    {
                        if (rating == 0 || rating == 3)
                        {
                            Toast.makeText(AppMessagesActivity.this, R.string.rate_thanks, 1).show();
                            sendResult();
                            return;
                        }
                        if (rating == 1 || rating == 2)
                        {
                            if (campaignHolder.rateFlow == RateFlow.SIMPLIFIED)
                            {
                                sendSupportEmail();
                                sendResult();
                                return;
                            }
                            if (campaignHolder.rateFlow == RateFlow.COMPLICATED)
                            {
                                showSupportDialog();
                                return;
                            }
                        } else
                        if ((rating > 3) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                        {
                            initialPrompt = false;
                            showRateDialog();
                            return;
                        }
                    } else
                    if ((campaignHolder.rateStyle == RateStyle.CLASSIC) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                    {
                        initialPrompt = false;
                        showRateDialog();
                        return;
                    }
                } else
                if (campaignHolder.type == CampaignType.IN_APP_PURCHASE)
                {
                    AppMessages.postEvent(new com.brivirel.appmessages.events.PurchaseEvent(campaignMessage.url));
                    sendResult();
                    return;
                }
                if (campaignHolder.type == CampaignType.CROSS_PROMO)
                    CrossPromoTracker.trackClick(campaignHolder.campaignId, CrossPromoTracker.Source.APPMESSAGES);
                try
                {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(campaignMessage.url));
                    intent.setFlags(0x10000000);
                    startActivity(intent);
                }
                catch(Exception exception) { }
                sendResult();
            }

        });
        String s1;
        if (campaignMessage.negativeButtonText.length() != 0 && initialPrompt)
            s1 = campaignMessage.negativeButtonText;
        else
            s1 = getString(R.string.no_thanks);
        builder.setNegativeButton(s1, new android.content.DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int i)
            {
                if ((campaignHolder.type == CampaignType.RATE) && (campaignHolder.rateStyle == RateStyle.CLASSIC) && (campaignHolder.rateFlow == RateFlow.COMPLICATED) && (initialPrompt))
                    showSupportDialog();
                else
                {
                    AppMessages.deliverResult(0, null);
                    finish();
                }
            }

        });
        builder.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

            public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
            {
                return keyCode == 84;
            }

        });
        builder.create().show();
    }

    /**
     * Left empty so the back key never closes the activity; it ends only through the dialog
     * buttons, the image tap or the close button.
     */
    public void onBackPressed()
    {
    }

    /**
     * Text campaigns need nothing here; image campaigns recompute the view size, matrix and close
     * button for the new rotation.
     */
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if (campaignMessage.hasImage)
            updateImageTransform();
    }

    /**
     * Returns the full display size in pixels in the current orientation: API 13 to 16 read the
     * raw size through reflection (a failure is rethrown unchecked), 17 and later use getRealSize,
     * and older versions fall back to getWidth and getHeight.
     */
    @SuppressLint("NewApi")
    private static Point getRealDisplaySize(Display display)
    {
        Point point = new Point();
        if(Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT < 17)
        {
            try
            {
                Method mGetRawW = android.view.Display.class.getMethod("getRawWidth");
                Method mGetRawH = android.view.Display.class.getMethod("getRawHeight");
                point.x = ((Integer) mGetRawW.invoke(display)).intValue();
                point.y = ((Integer) mGetRawH.invoke(display)).intValue();
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        } else
        if(Build.VERSION.SDK_INT > 16)
            display.getRealSize(point);
        else
        {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    // Keeps the image in its own orientation while the screen rotates and moves the close button along.
    private void updateImageTransform()
    {
        // The rotation is compared with rotationState, so the turn applied depends on how far the
        // screen has moved from the last unturned position.
        int rotation = display.getRotation();
        // For portrait images, rotations 0 and 2 size the view to the image; 1 and 3 swap width
        // and height, and rotationState defaults to 0 if no unturned rotation has been seen yet.
        if (campaignMessage.portrait)
        {
            if ((rotation == 0) || (rotation == 2))
            {
                rotationState = rotation;
                imageView.getLayoutParams().width = imageWidth;
                imageView.getLayoutParams().height = imageHeight;
            } else
            {
                if (rotationState == -1)
                    rotationState = 0;
                imageView.getLayoutParams().width = imageHeight;
                imageView.getLayoutParams().height = imageWidth;
            }
            if (rotationState == 0)
                if (rotation == 1)
                {
                    // The pivots keep the turned image in the swapped box at the origin: a 400x600
                    // image turned -90 about (200, 200) lands exactly on x 0 to 600, y 0 to 400.
                    imageMatrix.setRotate(-90F, imageWidth / 2, imageWidth / 2);
                    alignImageLeft();
                } else
                if (rotation == 3)
                {
                    // Turning +90 about half the height does the same from the other side: the
                    // 400x600 image about (300, 300) also fills x 0 to 600, y 0 to 400.
                    imageMatrix.setRotate(90F, imageHeight / 2, imageHeight / 2);
                    alignImageBottom();
                } else
                {
                    imageMatrix.setRotate(0.0F);
                    alignImageRight();
                }
            else
            if (rotationState == 2)
                if (rotation == 1)
                {
                    imageMatrix.setRotate(90F, imageHeight / 2, imageHeight / 2);
                    alignImageBottom();
                } else
                if (rotation == 3)
                {
                    imageMatrix.setRotate(-90F, imageWidth / 2, imageWidth / 2);
                    alignImageLeft();
                } else
                {
                    imageMatrix.setRotate(0.0F);
                    alignImageRight();
                }
        } else
        {
            // Landscape images mirror the portrait case, recording rotations 1 and 3 and swapping
            // the view size in those rotations.
            if ((rotation == 1) || (rotation == 3))
            {
                rotationState = rotation;
                imageView.getLayoutParams().width = imageHeight;
                imageView.getLayoutParams().height = imageWidth;
            } else
            {
                if (rotationState == -1)
                    rotationState = 1;
                imageView.getLayoutParams().width = imageWidth;
                imageView.getLayoutParams().height = imageHeight;
            }
            if (rotationState == 1)
                if (rotation == 0)
                {
                    imageMatrix.setRotate(0.0F);
                    alignImageBottom();
                } else
                if (rotation == 2)
                {
                    // A 180 turn about the image centre keeps the image in its own box, so no
                    // shift is needed.
                    imageMatrix.setRotate(180F, imageWidth / 2, imageHeight / 2);
                    alignImageLeft();
                } else
                {
                    imageMatrix.setRotate(-90F, imageWidth / 2, imageWidth / 2);
                    alignImageRight();
                }
            else
            if (rotationState == 3)
                if (rotation == 0)
                {
                    imageMatrix.setRotate(180F, imageWidth / 2, imageHeight / 2);
                    alignImageLeft();
                } else
                if (rotation == 2)
                {
                    imageMatrix.setRotate(0.0F);
                    alignImageBottom();
                } else
                {
                    imageMatrix.setRotate(-90F, imageWidth / 2, imageWidth / 2);
                    alignImageRight();
                }
        }
        // preScale applies the doubling before the turn, so the pivots, already taken from the
        // doubled sizes, match the scaled image.
        if (isLargeScreen)
            imageMatrix.preScale(2.0F, 2.0F);
        // Invalidating redraws the view with the new matrix.
        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();
    }

    private void alignImageLeft()
    {
        // Sets rules 5 and 6 to the image layout and clears 7 and 8; each align method sets two of
        // these four rules and clears the other two, so the last one called fully decides where
        // the button sits.
        closeLayoutParams.addRule(5, R.id.appmessages_image_layout);
        closeLayoutParams.addRule(7, 0);
        closeLayoutParams.addRule(8, 0);
        closeLayoutParams.addRule(6, R.id.appmessages_image_layout);
    }

    private void alignImageRight()
    {
        // Anchors rules 7 and 6 to the image layout and clears 5 and 8.
        closeLayoutParams.addRule(5, 0);
        closeLayoutParams.addRule(7, R.id.appmessages_image_layout);
        closeLayoutParams.addRule(8, 0);
        closeLayoutParams.addRule(6, R.id.appmessages_image_layout);
    }

    private void alignImageBottom()
    {
        // Anchors rules 7 and 8 to the image layout and clears 5 and 6.
        closeLayoutParams.addRule(5, 0);
        closeLayoutParams.addRule(7, R.id.appmessages_image_layout);
        closeLayoutParams.addRule(8, R.id.appmessages_image_layout);
        closeLayoutParams.addRule(6, 0);
    }

}
