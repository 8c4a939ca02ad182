package com.brivirel.am3.model;

import android.text.TextUtils;

import com.brivirel.am3.model.action.MessageAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button of a text message: its label and the action it runs; the action's fields sit in the
 * button's own object.
 */
public class MessageButton {

    private final String label;
    private final MessageAction action;

    public MessageButton(String label, MessageAction action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Null for a button without a label. A button without a known action keeps a null action,
     * which closes the message.
     */
    public static MessageButton parse(JSONObject source) throws JSONException {
        String label = source.optString("_66a87d6a7b0fea9d8ebb0822dfc0ec74");
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        return new MessageButton(label, MessageAction.parse(source));
    }

    public String getLabel() {
        return label;
    }

    public MessageAction getAction() {
        return action;
    }
}
