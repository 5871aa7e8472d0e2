package app.random.jdk

import app.random.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random generator that delegates calls to Java's `ThreadLocalRandom.current()`.
 */
internal class CurrentThreadRandom : PlatformRandom() {

    /**
     * Looked up per call because ThreadLocalRandom.current() belongs to the calling thread.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()

}
