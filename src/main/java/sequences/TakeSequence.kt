package sequences

/**
 * A sequence that skips the first [count] elements of the underlying [sequence] and returns the rest.
 * @param [sequence] - the base sequence of the elements.
 * @param [count] - how many elements to skip from the base sequence.
 */
class TakeSequence<T> constructor(
        private val sequence: Sequence<T>,
        private val count: Int
) : Sequence<T>, DropSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }
    
    /**
     * Drops merge into one wrapper: count 3, then drop(2), skips 5 from the base. A negative sum,
     * as on Int overflow, wraps this sequence instead.
     */
    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        return if (newCount < 0) 
            TakeSequence(this, n) 
        else
            TakeSequence(sequence, newCount)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val iterator = sequence.iterator()

        private var left = count

        /**
         * Skips the elements still to be dropped from the start of this iterator
         */
        private fun skip() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        // Skipping waits until the first hasNext or next, so nothing is consumed before iteration
        // starts.
        override fun hasNext(): Boolean {
            skip()
            return iterator.hasNext()
        }

        override fun next(): T {
            skip()
            return iterator.next()
        }
    }
}
