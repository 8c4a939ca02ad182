package com.brivirel.android.event.db;

/**
 * One parameter of a {@link StoredEvent}, its value as text.
 */
public final class StoredEventParam {

    public final String key;
    public final String value;

    StoredEventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
