package com.brivirel.ads.advertiser.interhelper2.command;

import java.util.Map;

/**
 * Hears how a command ends; params carry at least {@link Command#PARAM_EVENT_NAME}.
 */
public interface CommandListener {

    void onSuccess(Command command, Map<String, Object> params);

    void onFailure(Command command, Map<String, Object> params);
}
