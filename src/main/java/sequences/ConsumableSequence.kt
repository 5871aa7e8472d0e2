/*
 * Makes a sequence iterable once: the first iterator() call atomically takes and clears the stored
 * sequence, so any later call throws IllegalStateException.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

/**
 * An internal class to serve the functionality of [constrainOnce].
 */
class ConsumableSequence<T> constructor(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null)
        return sequence?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
