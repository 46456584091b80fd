package com.dalriro.utils

/**
 * An object, so isPurchased needs no instance; it reads false until the flag is first saved.
 */
object PurchaseUtils {
    /**
     * Reads the one purchase flag, which only the billing flow's result sets.
     */
    fun isPurchased(): Boolean = SharePrefUtils.instance.isDonated
}
