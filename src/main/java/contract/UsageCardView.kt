package contract

import model.NotifyUsageResult
import model.TimeUsageResult

/**
 * The two cards of the usage statistics screen.
 */
interface UsageCardView {
    /**
     * Each card has its own call, so one can be updated without the other.
     */
    fun showTimeCard(timeCard: TimeUsageResult)
    fun showNotifyCard(notifyCard: NotifyUsageResult)
}
