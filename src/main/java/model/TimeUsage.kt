/*
 * Immutable time span with an int type code. toString shows both ends through
 * DateTimeUtils.formatTime while the fields keep the raw longs.
 */
package model

import com.dalriro.utils.DateTimeUtils

class TimeUsage(val id: Int, val startTime: Long, val endTime: Long, val type: Int) {

    /**
     * Omitting id sets it to 0.
     */
    constructor(startTime: Long, endTime: Long, type: Int) : this(0, startTime, endTime, type)

    override fun toString(): String {
        return "TimeUsage(" +
                "_id=$id, " +
                "startTime=${DateTimeUtils.formatTime(startTime)}, " +
                "endTime=${DateTimeUtils.formatTime(endTime)}, " +
                "type=$type)"
    }
}
