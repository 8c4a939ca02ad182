package com.brivirel.appmessages;

/**
 * How a rate campaign follows up a low or declined rating: SIMPLIFIED goes straight to the
 * support email, COMPLICATED offers support in a dialog and prompts a second time.
 */
public enum RateFlow
{
    SIMPLIFIED,
    COMPLICATED
}
