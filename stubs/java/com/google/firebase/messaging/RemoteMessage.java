/*
 * Stand-in for Firebase Cloud Messaging's push message (not served by Maven Central): the sender
 * and the data map.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String _from;
    private final Map<String, String> _data;

    public RemoteMessage(String from, Map<String, String> data) {
        _from = from;
        _data = data;
    }

    public String getFrom() {
        return _from;
    }

    public Map<String, String> getData() {
        return _data;
    }
}
