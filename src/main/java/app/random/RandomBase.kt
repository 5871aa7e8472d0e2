package app.random

import app.platform.platformImplementations
import java.io.Serializable

/**
 * Base type whose companion object Default is itself usable as a RandomBase.
 */
public abstract class RandomBase {
    public abstract fun nextInt(): Int

    /**
     * Default random number generator that delegates to the platform implementation.
     */
    public companion object Default : RandomBase(), Serializable {
        /**
         * Resolved once, on first use of the companion; every nextInt call then goes to that same
         * instance.
         */
        private val defaultRandom: RandomBase = platformImplementations.defaultPlatformRandom()

        override fun nextInt(): Int = defaultRandom.nextInt()
    }
}
