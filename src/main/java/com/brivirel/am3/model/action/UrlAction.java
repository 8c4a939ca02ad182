package com.brivirel.am3.model.action;

import org.json.JSONObject;

/**
 * Opens a link: in the browser, or through a deep link handler the app registered.
 */
public class UrlAction extends MessageAction
{
	private String url;

	/**
	 * Reads "url"; a missing url is empty, so the spot's URL is used instead.
	 */
	public static UrlAction parseUrl(final JSONObject source)
	{
		final UrlAction action = new UrlAction();
		action.url = source.optString("url");
		return action;
	}

	public String getUrl()
	{
		return url;
	}
}
