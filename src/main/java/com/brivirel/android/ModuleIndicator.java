package com.brivirel.android;

import android.support.annotation.Keep;

/**
 * Its presence on the class path marks the analytics module as available (see
 * {@link com.brivirel.android.module.Module#Analytics}).
 */
@Keep
public final class ModuleIndicator
{
	private ModuleIndicator() { }
}
