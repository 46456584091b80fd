/*
 * PlatformRandomBase implementation that keeps no generator of its own. Each call goes to the
 * calling thread's ThreadLocalRandom.current(), so the object holds no state.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randombase.PlatformRandomBase

class ThreadLocalRandomSource : PlatformRandomBase() {
    /**
     * ThreadLocalRandom requires until to be positive and throws IllegalArgumentException
     * otherwise.
     */
    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    /**
     * The range is half-open, from inclusive and until exclusive, and from >= until throws.
     */
    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    /**
     * The returned instance belongs to the current thread and is not meant to be passed to other
     * threads.
     */
    override fun backingRandom(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
