/*
 * Holds tag lists keyed by integer in one public, directly assigned map.
 */
package com.brivirel.wallpapers.data;

import java.util.List;
import java.util.Map;

public class ContentTagsJson {
    public Map<Integer, List<String>> tags;
}
