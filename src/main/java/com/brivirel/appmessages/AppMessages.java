package com.brivirel.appmessages;

import android.os.Message;

/**
 * The app-messages SDK's link to the app: campaign screens hand their events, their result and
 * support requests to the listener of the single instance. Before {@link #init} they are dropped.
 */
public class AppMessages
{
    /** Receives what the campaign screens report. */
    public interface Listener
    {
        /** An event raised by a campaign, e.g. a {@link com.brivirel.appmessages.events.PurchaseEvent}. */
        void onEvent(Object event);

        /**
         * The outcome of a campaign screen: -1 with message code 3 carrying the campaign's holder
         * and message when the user took its action, 0 with no message when it was declined.
         */
        void onResult(int resultCode, Message message);

        /** The user asked for support from a rate campaign. */
        void onSupportRequested();
    }

    private static AppMessages instance;
    private final Listener listener;

    private AppMessages(Listener listener)
    {
        this.listener = listener;
    }

    /** Creates the single instance, which reports to listener. */
    public static synchronized AppMessages init(Listener listener)
    {
        instance = new AppMessages(listener);
        return instance;
    }

    /** The single instance, or null before {@link #init}. */
    public static synchronized AppMessages getInstance()
    {
        return instance;
    }

    public static void postEvent(Object event)
    {
        AppMessages appMessages = getInstance();
        if (appMessages != null)
            appMessages.listener.onEvent(event);
    }

    public static void deliverResult(int resultCode, Message message)
    {
        AppMessages appMessages = getInstance();
        if (appMessages != null)
            appMessages.listener.onResult(resultCode, message);
    }

    public void onSupportRequested()
    {
        listener.onSupportRequested();
    }
}
