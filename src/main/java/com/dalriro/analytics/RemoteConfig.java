/*
 * Wraps one shared Firebase Remote Config instance. getFirebaseConfig builds and configures it on
 * first use, getAdIds reads comma-separated ad unit lists from it, and fetchConfig pulls fresh
 * values and reports the outcome to every registered FetchCallback. The callback list and the
 * lazily made Firebase instance are both guarded by this object's monitor, so registration,
 * removal and notification can't interleave. A callback must be registered before fetchConfig to
 * hear that fetch; one added later only hears later fetches.
 */
package com.dalriro.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dalriro.notifyblocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FirebaseConfig Singleton
 */
public class RemoteConfig {
    /**
     * Null until the first getFirebaseConfig call, and every other method reaches Firebase through
     * that getter, so settings and defaults are applied before any read or fetch.
     */
    private FirebaseRemoteConfig firebaseConfig;
    private final List<FetchCallback> callbacks = new ArrayList<>();

    public static RemoteConfig getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized FirebaseRemoteConfig getFirebaseConfig() {
        if (firebaseConfig == null) {
            firebaseConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingsBuilder.setDeveloperModeEnabled(false);
            // config not expired after 4 hours
            settingsBuilder.setMinimumFetchIntervalInSeconds(4 * 60 * 60L);
            FirebaseRemoteConfigSettings remoteConfigSettings = settingsBuilder.build();
            firebaseConfig.setConfigSettingsAsync(remoteConfigSettings);
            // Values from the bundled XML resource answer getString until fetched values are
            // activated, so getAdIds works before any fetch.
            firebaseConfig.setDefaultsAsync(R.xml.config);
        }
        return firebaseConfig;
    }

    /**
     * The same singleton, for callers that read it as a field.
     */
    public static final RemoteConfig instance = getInstance();

    /**
     * The name the ad code uses for getFirebaseConfig.
     */
    public FirebaseRemoteConfig getSettings() {
        return getFirebaseConfig();
    }

    /**
     * The ad unit ids of one ad slot (1 native, 2 app open, 3 interstitial, 4 rewarded), kept
     * under "ad_ids_" + slot as a comma-separated list.
     */
    public List<String> getAdIds(int slot) {
        List<String> ids = new ArrayList<>();
        // split keeps empty pieces, so trimming and skipping blanks turns " a, ,b" into [a, b],
        // and an empty value gives an empty list rather than null.
        for (String id : getFirebaseConfig().getString("ad_ids_" + slot).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    public List<String> adIds(int slot) {
        return getAdIds(slot);
    }

    private static class InstanceHolder {
        private static RemoteConfig instance = new RemoteConfig();
    }

    /**
     * remove fetch callback
     */
    public synchronized void removeCallback(FetchCallback callback) {
        if (!callbacks.contains(callback)) {
            return;
        }
        callbacks.remove(callback);
    }


    /**
     * set fetch callback
     */
    public synchronized void setCallback(FetchCallback fetchCallback) {
        // Registering the same callback twice keeps one entry, so it is notified once per fetch.
        if (callbacks.contains(fetchCallback)) {
            return;
        }
        callbacks.add(fetchCallback);
    }

    private RemoteConfig() {
    }

    /**
     * fetch config, apply it on success and notify all callbacks of the result
     */
    public void fetchConfig() {
        getFirebaseConfig().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // The Tasks listener runs on the main thread by default, so every callback is
                // invoked there.
                boolean success = task.isSuccessful();
                if (success) {
                    RemoteConfig.this.getFirebaseConfig().activate();
                }
                // Locks the outer instance, the same monitor that setCallback and removeCallback
                // use, so the list can't change from another thread while it is iterated. Each
                // callback gets the same flag, including false when the fetch failed.
                synchronized (RemoteConfig.this) {
                    if (callbacks != null && callbacks.size() > 0) {
                        for (FetchCallback item : callbacks) {
                            if (item != null) {
                                item.onFetched(task.isSuccessful());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * config fetch callback
     */
    public interface FetchCallback {
        void onFetched(boolean success);
    }
}
