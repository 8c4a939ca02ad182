package com.brivirel.android.event.db;

import java.util.List;

/**
 * An event as the {@link StateManager} stored it.
 */
public final class StoredEvent {

    private final List<StoredEventParam> params;

    StoredEvent(List<StoredEventParam> params) {
        this.params = params;
    }

    public List<StoredEventParam> getParams() {
        return params;
    }
}
