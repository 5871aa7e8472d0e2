package app.random

import java.util.Random

/**
 * Random generator that returns the instance held in [implStorage].
 */
internal class ThreadLocalPlatformRandom : PlatformRandom() {

    private val implStorage = ImplStorage()

    /**
     * Reads implStorage on each call instead of caching the returned Random.
     */
    override fun getRandom(): Random {
        return implStorage.get()
    }
}
