package com.brivirel.am3.model;

import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.creative.Creative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * One message a spot can show: its creative, the eCPM it is worth against ads, the spot URL and
 * the default actions by type that fill in actions without a URL of their own.
 */
public class MessageSpot {

    private String id;
    private String url;
    private double ecpm;
    private Creative creative;
    private Map<ActionType, MessageAction> actions;

    /**
     * Reads {"id", "url", "ecpm", "creative": creative, "actions": [action, ...]}.
     */
    public static MessageSpot parse(JSONObject source) throws JSONException {
        MessageSpot message = new MessageSpot();
        message.id = source.optString("id");
        message.url = source.optString("url");
        message.ecpm = source.optDouble("ecpm", 0);
        JSONObject creative = source.optJSONObject("creative");
        if (creative != null) {
            message.creative = Creative.parse(creative);
        }
        JSONArray actions = source.optJSONArray("actions");
        if (actions != null) {
            message.actions = new EnumMap<>(ActionType.class);
            for (int i = 0; i < actions.length(); i++) {
                MessageAction action = MessageAction.parse(actions.getJSONObject(i));
                if (action != null) {
                    message.actions.put(action.getType(), action);
                }
            }
        }
        return message;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Creative getCreative() {
        return creative;
    }

    public Map<ActionType, MessageAction> getActions() {
        return actions;
    }
}
