/*
 * Holds a loaded configuration and makes it Parcelable so it can travel as an Intent extra. The
 * configuration is a float coefficient, an int wait timeout and an array of Ad entries, each with
 * a phone key, a tablet key and a price. Config writes its two scalars and then hands the array to
 * Ad's own parcel code. Both constructors read fields back in the same order they were written.
 */
package com.brivirel.ads.advertiser.amvsinter.configloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.Arrays;

@Keep
public class Config implements Parcelable
{
    public float am3gCoef;
    public int interWaitTimeout;
    public Ad[] ads;

    /**
     * Reads fields in exactly the order writeToParcel writes them: float, then int, then the typed
     * array. Changing either side alone misaligns every later read.
     */
    protected Config(Parcel in)
    {
        am3gCoef = in.readFloat();
        interWaitTimeout = in.readInt();
        // createTypedArray rebuilds each element through Ad.CREATOR, so Ad must keep a matching
        // CREATOR and Parcel constructor.
        ads = in.createTypedArray(Ad.CREATOR);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeFloat(am3gCoef);
        dest.writeInt(interWaitTimeout);
        dest.writeTypedArray(ads, flags);
    }

    /**
     * Android finds this field by name to rebuild Config objects from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>()
    {
        @Override
        public Config createFromParcel(Parcel in)
        {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size)
        {
            return new Config[size];
        }
    };

    @Override
    public String toString()
    {
        return "Config{" +
               "am3gCoef=" + am3gCoef +
               ", interWaitTimeout=" + interWaitTimeout +
               ", ads=" + Arrays.toString(ads) +
               '}';
    }

    @Keep
    public static class Ad implements Parcelable
    {
        public String phoneKey;
        public String tabletKey;
        public double price;

        /**
         * Mirrors writeToParcel's order: two strings, then a double. A key written as null comes
         * back as null.
         */
        protected Ad(Parcel in)
        {
            phoneKey = in.readString();
            tabletKey = in.readString();
            price = in.readDouble();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(phoneKey);
            dest.writeString(tabletKey);
            dest.writeDouble(price);
        }

        public static final Creator<Ad> CREATOR = new Creator<Ad>()
        {
            @Override
            public Ad createFromParcel(Parcel in)
            {
                return new Ad(in);
            }

            @Override
            public Ad[] newArray(int size)
            {
                return new Ad[size];
            }
        };

        @Override
        public String toString()
        {
            return "Ad{" +
                   "phoneKey='" + phoneKey + '\'' +
                   ", tabletKey='" + tabletKey + '\'' +
                   ", price=" + price +
                   '}';
        }
    }
}
