/*
 * Defines a coroutine-context element that receives exceptions; the companion Key lets a context
 * look it up.
 */
package coroutines

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext

interface ExceptionHandlerElement : CoroutineContext.Element {
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun handleException(context: CoroutineContext, exception: Throwable)

	companion object Key : CoroutineContext.Key<ExceptionHandlerElement>
}
