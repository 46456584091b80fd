/*
 * Lists apps for heads-up notification handling. initViews builds a RecyclerView with a
 * HeadsUpAdapter and starts loader 1, and onLoadFinished hands the HeadsUpLoader result to the
 * adapter. Row taps are handled inside the adapter, while the manage button opens AppListActivity
 * and closes this screen. The source read from the launch intent decides the analytics event and
 * whether back also opens the home screen. Resume, the home key and destroy tidy up the adapter's
 * guide overlay and the loader.
 */
package com.dalriro.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.ValueHolder;

import analytics.Analytics;
import com.dalriro.kt.ui.home.HomeActivity;
import com.dalriro.notifyblocker.R;
import com.dalriro.ui.app.AppListActivity;
import com.dalriro.ui.base.BaseActivity;

import java.util.List;

public class HeadsUpActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<ValueHolder<String>>> {
    private Button manageButton;
    private RecyclerView recyclerView;
    private HeadsUpAdapter adapter;
    private LoaderManager loaderManager;
    /**
     * Holds the "extras_from" extra, or 0 when it is absent. A value of 1 logs a click event on
     * launch and sends back presses on to HomeActivity.
     */
    private int source = 0;
    private View contentView;


    @Override
    protected boolean isValidIntent(Intent intent) {
        // Always accepts the intent; it is read only to record source.
        source = intent.getIntExtra("extras_from", 0);
        if (source == 1) {
            Analytics.getInstance().logEvent("notify_event_heads_up_click");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; home is then launched only when source is 1.
        super.onBackPressed();
        if (source == 1) {
            HomeActivity.launchHome(this);
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.dr) {
            // The byte 4 is passed through to AppListActivity unchanged. This screen finishes so
            // that back from the list doesn't return here.
            AppListActivity.start(HeadsUpActivity.this, (byte) 4);
            Analytics.getInstance().logEvent("heads_event_manage");
            finish();
        }
    }

    /**
     * BaseActivity sets this as the content before it runs initViews.
     */
    @Override
    protected ViewBinding getMBinding() {
        // The view is inflated once and cached, so repeated calls return a binding over the same
        // root; the lambda implements ViewBinding's single getRoot method.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.a1, (ViewGroup) null);
        }
        final View root = contentView;
        return () -> root;
    }

    @Override
    protected void onHomeKeyPressed() {
        // Dismisses the adapter's overlay so it doesn't stay on top after the user leaves with the
        // home key.
        if (adapter != null) {
            adapter.dismissGuide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.d1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Analytics.getInstance().logEvent("heads_event_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaderManager != null) {
            // Destroying loader 1 stops any running load from delivering results to this finished
            // activity.
            loaderManager.destroyLoader(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the settings screen opened by a row tap removes any overlay still
        // showing.
        if (adapter != null) {
            adapter.dismissGuide();
        }
    }

    @Override
    protected void initViews() {
        manageButton = findViewById(R.id.dr);
        manageButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.ds);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new HeadsUpAdapter(this);
        recyclerView.setAdapter(adapter);
        // The first call creates loader 1. A later initViews reuses the manager and restarts the
        // loader, so the list is reloaded rather than the old result being redelivered.
        if (loaderManager == null) {
            loaderManager = LoaderManager.getInstance(this);
            loaderManager.initLoader(1, null, this);
        } else {
            loaderManager.restartLoader(1, null, this);
        }
    }

    @Override
    public Loader<List<ValueHolder<String>>> onCreateLoader(int id, Bundle args) {
        return new HeadsUpLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<ValueHolder<String>>> loader, List<ValueHolder<String>> data) {
        // Stops the loader after delivery, so later data changes aren't pushed again until a
        // restart.
        loader.stopLoading();
        adapter.setItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<ValueHolder<String>>> loader) {
        loader.stopLoading();
        // Clearing the items drops the adapter's references to the old data when the loader is
        // reset.
        adapter.setItems(null);
    }
}
