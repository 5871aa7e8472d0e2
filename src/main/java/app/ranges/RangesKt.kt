package app.ranges

/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 */
public infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a progression over the same range with the given step, keeping its direction.
 */
public fun IntProgression.step(stepValue: Int): IntProgression {
    // stepValue gives only the magnitude; the direction comes from the existing step.
    checkStepIsPositive(stepValue > 0, stepValue)
    // A descending progression keeps its direction, e.g. (10 downTo 1).step(3) gets step -3.
    return IntProgression.fromClosedRange(first, last, if (step > 0) stepValue else -stepValue)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 */
public infix fun Int.until(to: Int): IntRange {
    // to - 1 would wrap to Int.MAX_VALUE for Int.MIN_VALUE, so the empty range is returned; e.g. 0
    // until 3 is 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

/**
 * Ensures that this value is not less than the specified [minimumValue].
 *
 * @return this value if it's greater than or equal to the [minimumValue] or the [minimumValue] otherwise.
 */
public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

/** Ensures that this value is not less than the specified [minimumValue]. */
public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

/**
 * Ensures that this value is not greater than the specified [maximumValue].
 *
 * @return this value if it's less than or equal to the [maximumValue] or the [maximumValue] otherwise.
 */
public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

/**
 * Clamps from above, e.g. 12L.coerceAtMost(10L) is 10L.
 */
public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // An inverted range throws rather than returning either bound; equal bounds are allowed and
    // give that bound.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
