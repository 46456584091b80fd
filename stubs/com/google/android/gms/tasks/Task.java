// Stand-in for Play services' Task (com.google.android.gms.tasks). The stand-in SDKs answer at once
// and never fail, so every Task is complete and successful when made, with its result; a listener
// added to it is called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {

    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        // Always true here; a real Task can be pending or fail.
        return true;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
