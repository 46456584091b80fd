package util

/**
 * The view-model keys pass their class names through here. The names are plain in this code, so
 * each one is returned as it is.
 */
object StringDecoder {
    /**
     * Lets Java callers write StringDecoder.decode without going through INSTANCE.
     */
    @JvmStatic
    fun decode(text: String): String = text
}
