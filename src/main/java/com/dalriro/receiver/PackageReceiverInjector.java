/*
 * Contract for filling a PackageReceiver's fields from the application component.
 */
package com.dalriro.receiver;

public interface PackageReceiverInjector {
    void inject(PackageReceiver receiver);
}
