/*
 * Abstract base for coroutine dispatchers, registered under the ContinuationInterceptor key, so a
 * context holds at most one. Subclasses supply dispatch to run blocks. interceptContinuation wraps
 * each continuation, and releaseInterceptedContinuation expects one of those wrappers back.
 */
package coroutines

import kotlinx.coroutines.internal.f_2
import kotlinx.coroutines.internal.k_2
import kotlinx.coroutines.internal.l_2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Base class for coroutine dispatchers.
 */
abstract class TaskDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * A lookup with this key returns the context's interceptor only if it is a TaskDispatcher, and
     * null otherwise.
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, TaskDispatcher>(
        ContinuationInterceptor, { it as? TaskDispatcher })

    /**
     * Returns `true` if the execution of the coroutine should be performed using [dispatch] method.
     * The default implementation always returns `true`.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    open fun limitedParallelism(parallelism: Int): TaskDispatcher {
        l_2.a(parallelism)
        return k_2(this, parallelism)
    }

    public final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        f_2(this, continuation)

    /**
     * The cast throws for any continuation that interceptContinuation did not produce.
     */
    public final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        (continuation as f_2<*>).n()
    }

    /**
     * Dispatches execution of a runnable [block] in the given [context].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    override fun toString(): String =
        "${DebugStrings.simpleName(this)}@${DebugStrings.hexAddress(this)}"

    /**
     * get and minusKey use ContinuationInterceptor's defaults, which resolve polymorphic keys such
     * as Key above.
     */
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        super<ContinuationInterceptor>.get(key)

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        super<ContinuationInterceptor>.minusKey(key)
}
