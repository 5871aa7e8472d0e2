/*
 * Supplies an iterator over a one-element list holding an AndroidExceptionPreHandler. Any
 * throwable raised while building it is rethrown as a ServiceConfigurationError that keeps the
 * message and cause.
 */
package coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class ExceptionHandlerLoader {

     public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList( new CoroutineExceptionHandler[] {new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
