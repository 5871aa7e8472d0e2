// Stand-in for the New Relic agent's Trace type, written for this project. Only used as a
// parameter type.
package com.newrelic.agent.android.tracing;

public class Trace {
}
