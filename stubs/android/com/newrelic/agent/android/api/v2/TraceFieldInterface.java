// Stand-in for the New Relic agent's TraceFieldInterface, written for this project. The method
// has a no-op default so implementers that do not override it still compile.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {

    default void _nr_setTrace(Trace trace) {
    }
}
