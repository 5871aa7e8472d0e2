package sequences

/**
 * The iterator can only be walked once, so the sequence is constrained to a single iteration.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = 
    Sequence { this }.constrainOnce()

/** Returns this sequence if it already is a [ConsumableSequence] or wraps it in a new [ConsumableSequence]. */
public fun <T> Sequence<T>.constrainOnce(): Sequence<T> =
        if (this is ConsumableSequence<T>) this else ConsumableSequence(this)
