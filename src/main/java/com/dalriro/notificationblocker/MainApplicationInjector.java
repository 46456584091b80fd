/*
 * Contract for the application component to fill MainApplication's fields.
 */
package com.dalriro.notificationblocker;

public interface MainApplicationInjector {
    void inject(MainApplication application);
}
