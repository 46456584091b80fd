// Stand-in for Play services' GooglePlayServicesRepairableException: Play services is there but the
// user must repair it (update or enable it).
package com.google.android.gms.common;

/**
 * Carries no status code or repair intent, unlike the real exception.
 */
public final class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
