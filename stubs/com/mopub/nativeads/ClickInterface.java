// Stand-in for the MoPub SDK (fork): an ad that takes the clicks on its view.
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {

    void handleClick(View view);
}
