/*
 * Clipboard entry whose equality and hash depend only on text. Two entries with the same text but
 * different id or time are therefore equal, for example in sets.
 */
package model

import kotlin.random.Random

class ClipboardHistory(val id: Int, val text: String, val time: Long) {

    /**
     * Fills id with Random.nextInt(), which can repeat; equals and hashCode ignore it.
     */
    constructor(text: String, time: Long) : this(Random.nextInt(), text, time)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClipboardHistory
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "ClipboardHistory(text=$text, time=$time)"
    }
}
