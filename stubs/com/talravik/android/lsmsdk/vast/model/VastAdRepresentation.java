// Stand-in for the TalraVik lsmsdk ad SDK: a VAST video ad ready to play.
package com.talravik.android.lsmsdk.vast.model;

import java.io.Serializable;

/** The downloaded files of a VAST ad; null for a file the ad has none of. */
public class VastAdRepresentation implements Serializable {

    public String mediaFilePath;
    public String companionAdFilePath;
}
