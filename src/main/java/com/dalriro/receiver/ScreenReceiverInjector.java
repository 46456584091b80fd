/*
 * Contract for filling a ScreenReceiver's fields from the application component.
 */
package com.dalriro.receiver;

public interface ScreenReceiverInjector {
    void inject(ScreenReceiver receiver);
}
