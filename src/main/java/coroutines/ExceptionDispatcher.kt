/*
 * Sends a coroutine exception to each handler element loaded once at startup, then to the current
 * thread's uncaught-exception handler with the context attached as a suppressed exception.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

object ExceptionDispatcher {
	private val handlers: List<ExceptionHandlerElement> =
		ExceptionHandlerLoader.loadExceptionHandlers().asSequence().toList()

	@JvmStatic
	fun handleException(context: CoroutineContext, e: Throwable) {
		for (handlerElement in handlers) {
			try {
				handlerElement.handleException(context, e)
			} catch (ex: Throwable) {
				// A throwing handler does not stop the loop; its error goes through combineErrors
				// with the original and is reported right away.
				val currentThread = Thread.currentThread()
				currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, combineErrors(e, ex))
			}
		}

		val currentThread = Thread.currentThread()
		runCatching {
			e.addSuppressed(ExceptionContext(context))
		}
		currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
	}
}
