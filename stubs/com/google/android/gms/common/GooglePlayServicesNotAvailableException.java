// Stand-in for Play services' GooglePlayServicesNotAvailableException: Play services is not on the
// device.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + ConnectionResult.codeName(errorCode));
        this.errorCode = errorCode;
    }
}
