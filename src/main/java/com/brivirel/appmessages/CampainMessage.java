/*
 * Carries what a campaign displays between components as a Parcelable, with a nested Image type
 * that parcels its own URL. Parcel data has no field names, so writeToParcel and the Parcel
 * constructor must handle the same nine fields in the same order. A new field has to be added at
 * the matching place in both. Booleans travel as one byte each, and the two images as nested
 * Parcelables that may be null.
 */
package com.brivirel.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a campaign shows: a text dialog (title, message, button texts) or an image in portrait or
 * landscape, and the URL its positive action opens. Passed to the campaign screen as the
 * "CampainMessage" extra.
 */
public class CampainMessage implements Parcelable
{
    /** A campaign image, fetched from its URL. */
    public static class Image implements Parcelable
    {
        public String url;

        public Image()
        {
        }

        /**
         * Reads back the single string that writeToParcel writes, in the same position.
         */
        protected Image(Parcel in)
        {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(url);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        public static final Creator<Image> CREATOR = new Creator<Image>()
        {
            @Override
            public Image createFromParcel(Parcel in)
            {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size)
            {
                return new Image[size];
            }
        };
    }

    public boolean hasImage;
    public String title;
    public String message;
    /**
     * The empty defaults hold only for objects built with the no-argument constructor. Reading
     * from a Parcel replaces them with whatever was written, which may be null.
     */
    public String positiveButtonText = "";
    public String negativeButtonText = "";
    public String url;
    /** Whether the image campaign shows portraitImage rather than landscapeImage. */
    public boolean portrait;
    public Image portraitImage;
    public Image landscapeImage;

    public CampainMessage()
    {
    }

    protected CampainMessage(Parcel in)
    {
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        hasImage = in.readByte() != 0;
        title = in.readString();
        message = in.readString();
        positiveButtonText = in.readString();
        negativeButtonText = in.readString();
        url = in.readString();
        portrait = in.readByte() != 0;
        // Image's class loader lets the nested class be found while unmarshalling. An image
        // written as null comes back null.
        portraitImage = in.readParcelable(Image.class.getClassLoader());
        landscapeImage = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte)(hasImage ? 1 : 0));
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(positiveButtonText);
        dest.writeString(negativeButtonText);
        dest.writeString(url);
        dest.writeByte((byte)(portrait ? 1 : 0));
        // writeParcelable records the class name before the Image's fields, or a null marker when
        // the image is absent.
        dest.writeParcelable(portraitImage, flags);
        dest.writeParcelable(landscapeImage, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The framework finds this static field by name to rebuild the object. newArray sizes arrays
     * for typed array reads.
     */
    public static final Creator<CampainMessage> CREATOR = new Creator<CampainMessage>()
    {
        @Override
        public CampainMessage createFromParcel(Parcel in)
        {
            return new CampainMessage(in);
        }

        @Override
        public CampainMessage[] newArray(int size)
        {
            return new CampainMessage[size];
        }
    };
}
