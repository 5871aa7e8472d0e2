/*
 * Lazily applies transformer to each source element as next() is called; each iterator() call
 * starts a fresh source iterator.
 */
package sequences

class TransformingSequence<T, R>
constructor(private val sequence: Sequence<T>, private val transformer: (T) -> R): Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            private val iterator = sequence.iterator()
            override fun next() = transformer(iterator.next())
            override fun hasNext() = iterator.hasNext()
        }
    }
}
