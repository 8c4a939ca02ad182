package com.brivirel.crosspromo2.wall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivirel.android.support.Endpoints;
import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.crosspromo2.R;
import com.brivirel.crosspromo2.cache.HelpMoreCache;
import com.brivirel.helpmore.support.ContentListener;
import com.brivirel.helpmore.support.ContentRefresher;
import com.brivirel.helpmore.support.LocaleUtils;
import com.brivirel.helpmore.support.WebAppInterface;

import java.io.IOException;
import java.util.Arrays;

/**
 * The help page: a WebView of the localized page from the web, from the WebView cache or from the
 * bundled assets, as ContentRefresher decides on each resume. The page reaches the device through
 * the WebAppInterface bridge.
 */
public class CrossPromoWallFragment extends Fragment implements ContentListener {

    private static final String ASSET_BASE = "file:///android_asset/";

    private WebView webView;

    /**
     * Locale of the page being loaded from the web, or null. Its timestamp is saved once the page
     * has loaded, so the cached copy counts as fresh for a while.
     */
    private String webLocale;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crosspromo_wall, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webLocale != null) {
                    HelpMoreCache.getInstance().saveTimestamp(webLocale);
                    webLocale = null;
                }
            }
        });
        WebAppInterface bridge = CrossPromo.getConfig().getAdSource();
        if (bridge == null) {
            bridge = new WebAppInterface();
        }
        bridge.setContext(getContext());
        webView.addJavascriptInterface(bridge, bridge.interfaceName);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentRefresher.refresh(this);
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void loadFromWeb(String defaultLanguage) {
        if (webView == null) {
            return;
        }
        String baseUrl = CrossPromo.getConfig().getBaseUrl();
        String url;
        if (defaultLanguage == null) {
            webLocale = LocaleUtils.getLocale();
            url = LocaleUtils.getLocalizedPage(baseUrl);
        } else {
            webLocale = null;
            url = LocaleUtils.joinPage(baseUrl, defaultLanguage);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(Endpoints.resolve(url));
    }

    @Override
    public void loadFromCache() {
        if (webView == null) {
            return;
        }
        webLocale = null;
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(Endpoints.resolve(LocaleUtils.getLocalizedPage(CrossPromo.getConfig().getBaseUrl())));
    }

    /**
     * Loads the bundled page of currentLocale, or the English one when there is none.
     */
    @Override
    public void loadFromResource(String currentLocale) {
        if (webView == null) {
            return;
        }
        webLocale = null;
        String page = LocaleUtils.getHelpPage(currentLocale);
        try {
            if (!Arrays.asList(getResources().getAssets().list("")).contains(page)) {
                page = LocaleUtils.getHelpPage("en");
            }
        } catch (IOException e) {
            page = LocaleUtils.getHelpPage("en");
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(ASSET_BASE + page);
    }
}
