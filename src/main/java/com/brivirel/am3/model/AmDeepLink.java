package com.brivirel.am3.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.android.event.Event;

/**
 * A deep link opened from an in-app message, with the spot and message it came from, handed to
 * the deep link handler registered for it and on to the screen it opens.
 */
public class AmDeepLink implements Parcelable {

    private final String url;
    private final String spotId;
    private final String messageId;

    public AmDeepLink(String url, String spotId, String messageId) {
        this.url = url;
        this.spotId = spotId;
        this.messageId = messageId;
    }

    protected AmDeepLink(Parcel in) {
        url = in.readString();
        spotId = in.readString();
        messageId = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getSpotId() {
        return spotId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * An analytics event about what happened on the screen the link opened, naming the link,
     * its spot and message.
     */
    public Event createEvent(String eventName) {
        return new Event("Deep Link " + eventName)
                .attach("Url", url)
                .attach("Spot", spotId)
                .attach("Message", messageId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(spotId);
        dest.writeString(messageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AmDeepLink> CREATOR = new Creator<AmDeepLink>() {
        @Override
        public AmDeepLink createFromParcel(Parcel in) {
            return new AmDeepLink(in);
        }

        @Override
        public AmDeepLink[] newArray(int size) {
            return new AmDeepLink[size];
        }
    };

    @Override
    public String toString() {
        return "AmDeepLink{" + url + ", spot=" + spotId + ", message=" + messageId + "}";
    }
}
