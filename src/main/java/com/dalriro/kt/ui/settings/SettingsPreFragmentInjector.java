/*
 * Contract through which the fragment component fills a SettingsPreFragment's fields.
 */
package com.dalriro.kt.ui.settings;

public interface SettingsPreFragmentInjector {
    void inject(SettingsPreFragment fragment);
}
