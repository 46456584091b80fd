/*
 * Shows a searchable list of apps passed in through the launching intent, using an auto-complete
 * input backed by SearchListAdapter. launch packs the list extras and a from_where byte into the
 * intent; isValidIntent reads the list into extraData, and setupViews finishes the activity if
 * that list is still null or empty. Showing and hiding the keyboard go through handler messages 1
 * and 2; the show is posted 800 ms after setup. The adapter's block tips are dismissed on start
 * and when the home key is pressed.
 */
package com.dalriro.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;

import app.block.SelectableAppInfo;

import com.dalriro.notifyblocker.R;
import com.dalriro.ui.base.BaseActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private InputMethodManager inputMethodManager;
    private ArrayList<SelectableAppInfo> extraData;
    private View contentView;

    private AppCompatAutoCompleteTextView searchInput;
    private SearchListAdapter adapter;

    public static boolean launch(Context context, byte fromWhere, Bundle extras) {
        if (context == null)
            return false;

        Intent intent = new Intent(context, SearchActivity.class);

        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK for startActivity here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Empty bundles are skipped, and from_where is written afterwards, so it replaces any
        // from_where key already present in the extras.
        if (extras != null && extras.size() > 0) {
            intent.putExtras(extras);
        }

        intent.putExtra("from_where", fromWhere);

        context.startActivity(intent);

        // Returns true once the activity is started; false only for a null context.
        return true;
    }

    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(searchInput, 0);
        }
    }

    @Override
    protected boolean isValidIntent(Intent intent) {
        // Storing the list is a side effect that setupViews depends on; an empty list is treated
        // the same as a missing one.
        extraData = intent.getExtras().getParcelableArrayList("extra_data");
        return extraData != null && !extraData.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Hiding is posted as a message rather than called directly, and only when a handler
        // exists.
        if (getHandler() != null) {
            // 2: hide the keyboard
            getHandler().sendEmptyMessage(2);
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (adapter != null)
            adapter.hideBlockTips();
    }

    /**
     * BaseActivity sets this as the content in onCreate.
     */
    @Override
    protected ViewBinding getMBinding() {
        // The view is inflated once and cached, so repeated calls share one root; the returned
        // binding only hands back that view.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.a0, (ViewGroup) null);
        }
        final View root = contentView;
        return () -> root;
    }

    @Override
    protected void onHomeKeyPressed() {
        if (adapter != null)
            adapter.hideBlockTips();
    }

    protected void onReady() {

    }

    protected void setupViews() {
        // Without app data there is nothing to search, so the activity closes before any view
        // lookup.
        if (extraData == null || extraData.isEmpty()) {
            finish();
            return;
        }

        searchInput = findViewById(R.id.i4);
        // A threshold of 1 starts filtering and shows the dropdown from the first typed character.
        searchInput.setThreshold(1);
        adapter = new SearchListAdapter(this, extraData);
        searchInput.setAdapter(adapter);

        // The input manager is fetched before the delayed show message is posted, so showKeyboard
        // finds it set when message 1 arrives.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 1: show the keyboard
        getHandler().sendEmptyMessageDelayed(1, 800l);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        // These codes match the messages posted from setupViews and onDestroy; any other code gets
        // only the superclass handling.
        switch (msg.what) {
            case 1:
                showKeyboard();
                break;

            case 2:
                hideKeyboard();
                break;
        }
    }
}
