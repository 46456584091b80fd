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
            settingsBuilder.a(4 * 60 * 60L);
            FirebaseRemoteConfigSettings remoteConfigSettings = settingsBuilder.build();
            firebaseConfig.a(remoteConfigSettings);
            firebaseConfig.a(R.xml.config);
        }
        return firebaseConfig;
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
        getFirebaseConfig().c().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                boolean success = task.isSuccessful();
                if (success) {
                    RemoteConfig.this.getFirebaseConfig().a();
                }
                synchronized (callbacks) {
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
