package com.brivirel.sos.core.adapter;

/**
 * item which can be diffed
 */
public interface DiffItem {

    /**
     * Feeds DiffUtil.areItemsTheSame. hasSameContents is asked only for pairs this accepts.
     */
    boolean isSameItem(DiffItem other);

    boolean hasSameContents(DiffItem other);

}
