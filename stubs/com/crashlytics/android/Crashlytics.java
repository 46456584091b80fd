// Stand-in for the old Fabric Crashlytics SDK (com.crashlytics.android.Crashlytics). There is no
// crash server, so a logged exception is written to the device log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exception logged", throwable);
    }
}
