// Stand-in for the MoPub SDK (fork): the screen of the GDPR consent dialog.
package com.mopub.common.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the consent dialog: here a plain placeholder screen. A tap is the user's answer: it is
 * kept in the app's storage and closes the screen. Back closes it with no answer.
 */
public class ConsentDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = new View(this);
        content.setBackgroundColor(Color.DKGRAY);
        content.setOnClickListener(v -> {
            getSharedPreferences(PersonalInfoManager.PREFS, MODE_PRIVATE).edit()
                    .putBoolean(PersonalInfoManager.CONSENT_ANSWERED, true).apply();
            finish();
        });
        setContentView(content);
    }
}
