/*
 * Contract for filling a SettingsPreActivity's fields from the activity component.
 */
package com.dalriro.kt.ui.settings;

public interface SettingsPreActivityInjector {
    void inject(SettingsPreActivity activity);
}
