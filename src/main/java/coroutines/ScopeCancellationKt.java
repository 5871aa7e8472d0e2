/*
 * Static wrappers that forward cancellation of a context, a single job or a context's children to
 * the matching Jobs methods.
 */
package coroutines;

import contexts.CoroutineContext;

import java.util.concurrent.CancellationException;

public final class ScopeCancellationKt {

    public static final void cancelScope(CoroutineContext context, CancellationException cause) {
        Jobs.cancel(context, cause);
    }

    /**
     * The trailing int and Object reach Jobs.cancelDefault untouched.
     */
    public static void cancelScopeDefault(CoroutineContext context, CancellationException cause, int i, Object obj) {
        Jobs.cancelDefault(context, cause, i, obj);
    }

    public static final void cancelJob(Job job) {
        Jobs.cancelJob(job);
    }

    public static final void cancelChildren(CoroutineContext context) {
        Jobs.cancelChildren(context);
    }

}
