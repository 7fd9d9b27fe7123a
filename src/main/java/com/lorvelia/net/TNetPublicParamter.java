package com.lorvelia.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters that every request of the API layer sends (set once when the app starts).
 */
public class TNetPublicParamter {

    public static Map<String, String> publicParamter = new HashMap<>();

    public static void addPublicParamter(String key, String value) {
        publicParamter.put(key, value);
    }
}
