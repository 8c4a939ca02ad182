/*
 * Three callbacks through which a refresh tells the caller to load content from the web, from
 * resources or from the cache.
 */
package com.brivirel.helpmore.support;

public interface ContentListener {
    void loadFromWeb(String defaultLanguage);
    void loadFromResource(String currentLocale);
    void loadFromCache();
}
