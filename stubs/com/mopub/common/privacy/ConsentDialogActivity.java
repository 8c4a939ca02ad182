// Stand-in for the MoPub SDK (fork): the screen of the GDPR consent dialog.
package com.mopub.common.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the consent dialog: here a plain placeholder screen that closes on a tap.
 */
public class ConsentDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = new View(this);
        content.setBackgroundColor(Color.DKGRAY);
        content.setOnClickListener(v -> finish());
        setContentView(content);
    }
}
