package com.dalriro.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriro.analytics.Analytics;
import com.dalriro.kt.ui.home.HomeActivity;
import com.dalriro.notifyblocker.R;
import com.dalriro.ui.app.AppListActivity;
import com.dalriro.ui.base.BaseActivity;
import com.dalriro.ui.base.ItemWrapper;

import java.util.List;

public class HeadsUpActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<ItemWrapper<String>>> {
    private Button manageButton;
    private RecyclerView recyclerView;
    private HeadsUpAdapter adapter;
    private LoaderManager loaderManager;
    private int source = 0;


    @Override
    protected boolean parseIntent(Intent intent) {
        source = intent.getIntExtra("extras_from", 0);
        if (source == 1) {
            Analytics.getInstance().logEvent("notify_event_heads_up_click");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (source == 1) {
            HomeActivity.getAccessGuide(this);
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.dr) {
            AppListActivity.launch(HeadsUpActivity.this, (byte) 4);
            Analytics.getInstance().logEvent("heads_event_manage");
            finish();
        }
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        l().a(R.string.d1);
        l().d(true);
        initViews();
        Analytics.getInstance().logEvent("heads_event_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaderManager != null) {
            loaderManager.a(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.dismissGuide();
        }
    }

    @Override
    protected void initViews() {
        manageButton = (Button) findViewById(R.id.dr);
        manageButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.ds);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new HeadsUpAdapter(this);
        recyclerView.setAdapter(adapter);
        if (loaderManager == null) {
            loaderManager = g();
            loaderManager.a(1, null, this);
        } else {
            loaderManager.b(1, null, this);
        }
    }

    @Override
    public Loader<List<ItemWrapper<String>>> onCreateLoader(int id, Bundle args) {
        return new HeadsUpLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<ItemWrapper<String>>> loader, List<ItemWrapper<String>> data) {
        loader.n();
        adapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<ItemWrapper<String>>> loader) {
        loader.n();
        adapter.setData((List<ItemWrapper<String>>) null);
    }
}
