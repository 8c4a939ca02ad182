package com.brivirel.appmessages.events;

/**
 * Posted through AppMessages when the user accepts an in-app purchase campaign; the app starts the
 * purchase that url names.
 */
public class PurchaseEvent
{
    public final String url;

    public PurchaseEvent(String url)
    {
        this.url = url;
    }
}
