package com.brivirel.ads.advertiser.base.model;

import java.util.HashMap;

/**
 * The ad config as the server sends it, key by key, so that it is stored back unchanged.
 */
public class AdConfig extends HashMap<String, Object>
{
}
