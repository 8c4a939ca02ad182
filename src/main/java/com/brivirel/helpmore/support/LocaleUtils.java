/*
 * Builds the locale tag and the page file names used to request localized content.
 */
package com.brivirel.helpmore.support;

import java.util.Locale;

public class LocaleUtils {

    public static String getLocale() {
        String language;
        String locale = Locale.getDefault().getCountry().toLowerCase();
        // The country is appended only for Taiwan and China. zh with country TW gives "zh_tw", en
        // with country US gives "en", and fr with country CN gives "fr_cn".
        if (locale.equals("tw") || locale.equals("cn")) {
            language = "_" + Locale.getDefault().getCountry().toLowerCase();
        } else {
            language = "";
        }
        Logger.log("getCurrentLocale : " + Locale.getDefault().getLanguage() + language);
        return Locale.getDefault().getLanguage() + language;


    }

    public static String getHelpPage(String section) {
        return "help_" + section + ".html";
    }

    public static String getLocalizedPage(String baseUrl) {
        // The tag is placed straight after baseUrl, so the base must end with its own separator. A
        // base of "help/" with tag "zh_tw" gives "help/zh_tw.html".
        return baseUrl + getLocale() + ".html";
    }

    public static String joinPage(String baseUrl, String subPage) {
        return baseUrl + subPage + ".html";
    }
}
