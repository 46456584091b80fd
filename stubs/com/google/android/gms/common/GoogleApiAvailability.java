// Stand-in for Play services' GoogleApiAvailability. It looks for the Play services package on the
// device: SUCCESS when it is installed, SERVICE_MISSING when it is not (as on the JVM under tests).
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GoogleApiAvailability {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String VERSION_META_DATA = "com.google.android.gms.version";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Gives only SUCCESS or SERVICE_MISSING; the real one also reports outdated or disabled
        // Play services.
        return getApkVersion(context) > 0 ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** The installed Play services app's version code, or 0 when it is not installed. */
    public int getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The Play services version that the app declares in its manifest meta-data, or 0 if none. */
    public int getClientVersion(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? 0 : metaData.getInt(VERSION_META_DATA, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getErrorString(int errorCode) {
        return ConnectionResult.codeName(errorCode);
    }
}
