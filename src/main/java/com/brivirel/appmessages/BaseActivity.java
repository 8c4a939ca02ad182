package com.brivirel.appmessages;

import android.app.Activity;

/**
 * Superclass of the app-messages screens: a plain framework activity, so the SDK needs no support
 * library theme.
 */
public class BaseActivity extends Activity
{
}
