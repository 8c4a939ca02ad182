/*
 * Lists the wallpaper categories and extra entries, each with a title resource, an icon resource
 * or -1, an index, a dontMark flag and an optional response name, plus one divider. The shorter
 * constructors chain to the full one and fill defaults by kind: fetched categories, entries
 * without an icon, and the divider.
 */
package com.brivirel.wallpapers.data;

import com.brivirel.wallpapers.R;

public enum WallpaperCategory {
    RECENT(R.string.recent, R.drawable.ic_recent, 0, "recent"),
    POPULAR(R.string.popular, R.drawable.ic_popular, 1, "popular"),
    ABSTRACTION(R.string.abstraction, R.drawable.ic_abstract, 2, "abstract"),
    ANIMALS(R.string.animals, R.drawable.ic_animals, 3, "animals"),
    CARTOON(R.string.cartoon, R.drawable.ic_cartoon, 4, "cartoon"),
    HOLIDAYS(R.string.holidays, R.drawable.ic_holidays, 5, "holidays"),
    NATURE(R.string.nature, R.drawable.ic_nature, 6, "nature"),
    SCIFI(R.string.scifi, R.drawable.ic_sci_fi, 7, "sci-fi"),
    SPORTS(R.string.sports, R.drawable.ic_sports, 8, "sports"),
    MINIMAL(R.string.minimal, R.drawable.ic_minimal, 9, "minimal"),
    CITIES(R.string.cities, R.drawable.ic_cities, 10, "cities"),
    THREED(R.string.three_d, R.drawable.ic_threed, 11, "3d"),
    /**
     * SLIDESHOW and PARALLAX carry no response name, so looking them up in a collection uses a
     * null key.
     */
    SLIDESHOW(R.string.slideshow, -1, 13, null),
    PARALLAX(R.string.three_d_parallax, R.drawable.ic_3_d_parallax, 14, null),
    HELP(R.string.help, 15),
    RATE(R.string.rate_action, 16),

    /**
     * The divider gets TYPE_DIVIDER, -1 for title, icon and index, and dontMark true.
     */
    DIVIDER();

    /**
     * Equals the number of TYPE_ constants below.
     */
    public static final int TYPES_COUNT = 2;

    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_DIVIDER = 1;

    public final int type;

    public final int titleResId;

    public final int iconResId;

    public final int index;

    public final boolean dontMark;

    public final String responseName;

    WallpaperCategory(int type, int titleResId, int iconResId, int index, boolean dontMark, String responseName) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.index = index;
        this.dontMark = dontMark;
        this.responseName = responseName;
    }

    WallpaperCategory(int type, int titleResId, int iconResId, int index, boolean dontMark) {
        this(type, titleResId, iconResId, index, dontMark, null);
    }

    WallpaperCategory(int titleResId, int iconResId, int index, String responseName) {
        this(TYPE_CATEGORY, titleResId, iconResId, index, false, responseName);
    }

    WallpaperCategory(int titleResId, int index) {
        this(TYPE_CATEGORY, titleResId, -1, index, true);
    }

    WallpaperCategory() {
        this(TYPE_DIVIDER, -1, -1, -1, true);
    }

    /**
     * Uses the declaration position, not the index field: fromIndex(12) returns SLIDESHOW, whose
     * index is 13. Positions of 17 or more give RECENT, and a negative one throws
     * ArrayIndexOutOfBoundsException.
     */
    public static WallpaperCategory fromIndex(int position) {
        if (position < values().length) {
            return values()[position];
        }
        return RECENT;
    }
}
