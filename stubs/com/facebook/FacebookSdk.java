// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): keeps its debug logging switches.
package com.facebook;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {

    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors =
            Collections.synchronizedSet(EnumSet.noneOf(LoggingBehavior.class));

    private FacebookSdk() {
    }

    /**
     * Only stored here; no debug logging follows, unlike the SDK.
     */
    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
