/*
 * Sealed base that joins ScopeBase behavior with the ScopeMarker interface.
 */
package handler

import coroutines.ScopeBase
import coroutines.ScopeMarker

sealed class DispatcherBase : ScopeBase(), ScopeMarker {

}
