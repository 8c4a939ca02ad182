package com.brivirel.appmessages;

/**
 * How a rate campaign asks: with a row of stars or with plain text and buttons.
 */
public enum RateStyle
{
    STARTS,
    CLASSIC
}
