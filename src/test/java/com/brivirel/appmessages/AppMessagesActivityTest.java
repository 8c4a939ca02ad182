/*
 * Opens AppMessagesActivity with a campaign holder and a message passed as intent extras, then
 * checks the dialog it shows and what its positive button does. setUp registers an AppMessages
 * listener that records onResult calls, so each test can check the result code and Message the
 * activity reports when it finishes. One test covers a cross-promo text dialog whose positive
 * button opens the message URL. The other covers a star-rating rate campaign in the simplified
 * flow, where a low rating leads to an email chooser.
 */
package com.brivirel.appmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMessagesActivityTest {

    /**
     * Filled by onResult; AppMessages.init runs again in each setUp, so the listener writes to
     * this test instance's lists.
     */
    private final List<Integer> resultCodes = new ArrayList<>();
    private final List<Message> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppMessages.init(new AppMessages.Listener() {
            @Override
            public void onEvent(Object event) {
            }

            @Override
            public void onResult(int resultCode, Message message) {
                resultCodes.add(resultCode);
                results.add(message);
            }

            @Override
            public void onSupportRequested() {
            }
        });
    }

    /**
     * The extra keys must match the ones the activity reads; setup runs create, start and resume,
     * so the dialog is already showing on return.
     */
    private AppMessagesActivity open(CampainHolder holder, CampainMessage message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMessagesActivity.class)
                .putExtra("CampainHolder", holder)
                .putExtra("CampainMessage", message);
        return Robolectric.buildActivity(AppMessagesActivity.class, intent).setup().get();
    }

    private static CampainMessage text(String title, String body) {
        CampainMessage message = new CampainMessage();
        message.title = title;
        message.message = body;
        // Every text message gets a url, so the cross-promo positive button has something to open.
        message.url = "market://details?id=com.example.other";
        return message;
    }

    @Test
    public void textCampaignShowsDialogAndPositiveButtonOpensUrl() {
        CampainHolder holder = new CampainHolder();
        holder.campaignId = "c1";
        holder.type = CampaignType.CROSS_PROMO;
        CampainMessage message = text("New game", "Try our puzzle game");
        message.positiveButtonText = "Get it";
        message.negativeButtonText = "Later";
        AppMessagesActivity activity = open(holder, message);

        // ShadowAlertDialog keeps the last dialog shown, which is the one the activity just
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New game", shadowOf(dialog).getTitle().toString());
        assertEquals("Try our puzzle game", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started intent and the result are read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(message.url, started.getDataString());
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(Integer.valueOf(-1), resultCodes.get(0));
        assertEquals(3, results.get(0).what);
        // The reported Message carries the holder back as a parcelable, with its campaignId
        // intact.
        CampainHolder delivered = results.get(0).getData().getParcelable("CampainHolder");
        assertEquals("c1", delivered.campaignId);
    }

    @Test
    public void lowStarRatingInSimplifiedFlowOpensSupportEmail() {
        CampainHolder holder = new CampainHolder();
        holder.type = CampaignType.RATE;
        holder.rateStyle = RateStyle.STARTS;
        holder.rateFlow = RateFlow.SIMPLIFIED;
        AppMessagesActivity activity = open(holder, text("Enjoying it?", "Rate us"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView body = dialog.findViewById(R.id.appmessages_starts_message);
        assertEquals("Rate us", body.getText().toString());
        ((RatingBar) dialog.findViewById(R.id.appmessages_starts_rating)).setRating(2f);
        // The RatingBar was set to 2 stars just before this click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The email intent arrives wrapped in a chooser, so the test unwraps it from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the chooser to email apps.
        assertEquals("message/rfc822", email.getType());
        assertEquals("support@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(-1), resultCodes.get(0));
    }
}
