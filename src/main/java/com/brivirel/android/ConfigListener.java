package com.brivirel.android;

import android.support.annotation.NonNull;

/**
 * Told once the SDK's {@link AppConfig} is known.
 */
interface ConfigListener
{
	void onConfigAvailable(@NonNull AppConfig config);
}
