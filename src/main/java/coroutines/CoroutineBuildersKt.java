/*
 * Static entry points that hand coroutine scope building and launching to Builders, passing every
 * argument through unchanged.
 */
package coroutines;

import contexts.Continuation;
import contexts.CoroutineContext;
import core.Unit;
import functions.Function2;
import kotlinx.coroutines.CoroutineStart;

public final class CoroutineBuildersKt {
    /**
     * Returns whatever Builders.withContext returns, without inspecting it.
     */
    public static final <T> Object withScope(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> $completion) {
        return Builders.withContext(context, block, $completion);
    }

    public static final Job launchScope(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return Builders.launch(scope, context, start, block);
    }

    /**
     * The int and Object arguments go to Builders.launchDefault as given; this method never reads
     * them.
     */
    public static Job launchScopeDefault(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int i, Object obj) {
        return Builders.launchDefault(scope, context, start, block, i, obj);
    }
}
