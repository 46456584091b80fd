/*
 * Contract for filling a UsageStatisticsActivity's fields from its activity component.
 */
package com.dalriro.kt.ui.statistics;

public interface UsageStatisticsActivityInjector {
    void inject(UsageStatisticsActivity activity);
}
