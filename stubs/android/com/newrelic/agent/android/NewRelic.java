// Stand-in for the New Relic agent's NewRelic API, written for this project. No agent runs;
// events, attributes and handled exceptions are dropped.
package com.newrelic.agent.android;

import java.util.Map;

public final class NewRelic {

    private NewRelic() {
    }

    public static void recordCustomEvent(String eventType, Map<String, Object> attributes) {
    }

    public static void setAttribute(String name, String value) {
    }

    public static void recordHandledException(Throwable exception, Map<String, Object> attributes) {
    }
}
