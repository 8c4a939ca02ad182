package com.brivirel.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a campaign is, apart from its texts: its type, and for rate campaigns the preset rating,
 * style and follow-up flow. Passed to the campaign screen as the "CampainHolder" extra.
 */
public class CampainHolder implements Parcelable
{
    public String campaignId;
    public CampaignType type;
    /** Stars preset in a rate dialog, 0 for none. */
    public int rating;
    public RateStyle rateStyle;
    public RateFlow rateFlow;

    public CampainHolder()
    {
    }

    protected CampainHolder(Parcel in)
    {
        campaignId = in.readString();
        type = readEnum(in, CampaignType.class);
        rating = in.readInt();
        rateStyle = readEnum(in, RateStyle.class);
        rateFlow = readEnum(in, RateFlow.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(campaignId);
        dest.writeString(type == null ? null : type.name());
        dest.writeInt(rating);
        dest.writeString(rateStyle == null ? null : rateStyle.name());
        dest.writeString(rateFlow == null ? null : rateFlow.name());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private static <E extends Enum<E>> E readEnum(Parcel in, Class<E> enumClass)
    {
        String name = in.readString();
        return name == null ? null : Enum.valueOf(enumClass, name);
    }

    public static final Creator<CampainHolder> CREATOR = new Creator<CampainHolder>()
    {
        @Override
        public CampainHolder createFromParcel(Parcel in)
        {
            return new CampainHolder(in);
        }

        @Override
        public CampainHolder[] newArray(int size)
        {
            return new CampainHolder[size];
        }
    };
}
