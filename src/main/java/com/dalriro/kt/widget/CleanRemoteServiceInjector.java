/*
 * Contract letting the service component fill a CleanRemoteService's fields.
 */
package com.dalriro.kt.widget;

public interface CleanRemoteServiceInjector {
    void inject(CleanRemoteService service);
}
