/*
 * Builds Android Handlers on a looper, asynchronous when requested and supported, with the
 * construction path chosen by API level; it also builds a main-looper context once.
 */
package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object HandlerFactory {
	@Volatile
	private var choreographer = null as Choreographer?
	private val mainDispatcher: DispatcherBase? = runCatching {
		HandlerContext(createHandler(Looper.getMainLooper(), true))
	}.getOrNull()

	@JvmStatic
	@Throws(
		IllegalAccessException::class,
		InstantiationException::class,
		NoSuchMethodException::class,
		InvocationTargetException::class
	)
	fun createHandler(looper: Looper, async: Boolean): Handler {
		if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// API 28 and later expose Handler.createAsync. Older versions reach the async
			// constructor by reflection and fall back to a plain Handler if it is missing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
			} else {
				try {
					val ctor = Handler::class.java.getDeclaredConstructor(
						Looper::class.java,
						Handler.Callback::class.java,
						Boolean::class.javaPrimitiveType
					)
					return ctor.newInstance(looper, null, true)
				} catch (e: NoSuchMethodException) {
					return Handler(looper)
				}
			}
		} else {
			return Handler(looper)
		}
	}
}
