/*
 * Value object for one scroll list entry. equals and hashCode both use type, title and subtitle,
 * and treat two nulls as equal.
 */
package com.brivirel.sos.variant.scroll;

public class ScrollOfferItem {
    public int type;
    public String title;
    public String subtitle;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScrollOfferItem componentItem = (ScrollOfferItem) o;

        if (type != componentItem.type) return false;
        if (title != null ? !title.equals(componentItem.title) : componentItem.title != null)
            return false;
        return subtitle != null ? subtitle.equals(componentItem.subtitle) : componentItem.subtitle == null;

    }

    @Override
    public int hashCode() {
        int result = type;
        // Example: type 2 with a null title and subtitle hashes to (2*31+0)*31+0 = 1922.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        return result;
    }
}
