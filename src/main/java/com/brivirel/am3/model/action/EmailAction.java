package com.brivirel.am3.model.action;

import org.json.JSONObject;

/**
 * Opens the mail app with an address, subject and text filled in.
 */
public class EmailAction extends MessageAction
{
	private String email;
	private String subject;
	private String text;

	/**
	 * Reads "email", "subject" and "text"; missing ones are empty.
	 */
	public static EmailAction parseEmail(final JSONObject source)
	{
		final EmailAction action = new EmailAction();
		action.email = source.optString("email");
		action.subject = source.optString("subject");
		action.text = source.optString("text");
		return action;
	}

	public String getEmail()
	{
		return email;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getText()
	{
		return text;
	}
}
