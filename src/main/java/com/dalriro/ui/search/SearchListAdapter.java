/*
 * Backs the search auto-complete with a filterable list of apps, each row showing an icon, a label
 * and a block toggle. mData holds the rows currently shown. The first filter pass copies the full
 * list into mOriginalValues, and every later pass filters that copy, so results can narrow and
 * widen again as the query changes. Flipping an app's selected flag persists it on a background
 * executor and redraws the list. From Lollipop on, tapping a row opens that app's notification
 * settings and, below Android O, shows a guide overlay.
 */
package com.dalriro.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import com.dalriro.notifyblocker.R;
import com.dalriro.provider.AppDatabase;
import com.dalriro.ui.NotifyAccessGuide;
import com.dalriro.utils.AppExecutors;
import com.dalriro.utils.CommonApi;
import com.dalriro.utils.PackageUtils;

import java.util.ArrayList;

import app.block.SelectableAppInfo;
import image.ImageLoader;
import image.ImageSource;
import java.util.List;

public class SearchListAdapter extends BaseAdapter implements Filterable {

    private List<SelectableAppInfo> mData = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Filter mFilter;
    private List<SelectableAppInfo> mOriginalValues;

    private final Object mLock = new Object();

    public SearchListAdapter(Context context) {
        this(context, new ArrayList<>());
        this.mContext = context;
    }

    /**
     * The item is the same object held in the list, so its flag is already flipped in memory
     * before this background insert runs.
     */
    private void writeDataToDB(final SelectableAppInfo item) {
        AppExecutors.INSTANCE.runOnBackground(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().insert(item.toEntity());
            }
        });
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new AppFilter();
        return mFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Child views are looked up only when a row is first inflated; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.ai, null);
            holder.icon = convertView.findViewById(R.id.ad);
            holder.title = convertView.findViewById(R.id.ac);
            holder.toggle = convertView.findViewById(R.id.ab);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SelectableAppInfo item = getItem(position);
        if (item != null) {
            ImageLoader.with(holder.icon).load(new ImageSource(item.getPkgName())).placeholder(R.drawable.fx).into(holder.icon);
            holder.title.setText(item.getLabel());
            holder.toggle.setChecked(item.isSelected());

            // From Lollipop on, the row opens notification settings and only the switch flips the
            // flag; on older versions a tap anywhere on the row flips it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.getInstance().logEvent("app_click_block_app");
                        Intent intent = CommonApi.INSTANCE.getAppNotificationSettingsIntent(item.getPkgName(), true);
                        PackageUtils.INSTANCE.startApp(mContext, intent);
                        // The guide is shown after the settings screen is started, so it appears
                        // over that screen.
                        showBlockUpTips();
                    }
                });
                holder.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            item.setSelected(!item.isSelected());
                            writeDataToDB(item);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            item.setSelected(!item.isSelected());
                            writeDataToDB(item);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        return convertView;
    }

    private NotifyAccessGuide mGuide;

    public void hideBlockTips() {
        // From Android O on, both tip methods return at once, so mGuide is never created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (mGuide != null) {
            mGuide.dismiss();
        }
    }

    public void showBlockUpTips() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // Any earlier guide is dismissed before the reference is replaced, so at most one guide
        // stays shown.
        hideBlockTips();
        mGuide = NotifyAccessGuide.createLongGuide();
        mGuide.show();
    }

    @Override
    public SelectableAppInfo getItem(int position) {
        return mData.get(position);
    }

    public SearchListAdapter(Context context, List<SelectableAppInfo> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        // Copying means that replacing mData during filtering never touches the caller's list.
        this.mData = new ArrayList<>(dataList);
        this.mContext = context;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids refer to different apps after each filter pass.
        return i;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
        private SwitchCompat toggle;
    }

    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterStr) {
            FilterResults result = new FilterResults();

            // performFiltering runs on the Filter's worker thread, so the full list is snapshotted
            // once under the lock before publishResults ever replaces mData.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mData);
                }
            }

            if (filterStr != null && filterStr.length() != 0) {
                // Lowercasing both the key and the labels makes matching case-insensitive, using
                // the default locale.
                final String key = filterStr.toString().toLowerCase();
                List<SelectableAppInfo> innerData;

                synchronized (mLock) {
                    innerData = new ArrayList<>(mOriginalValues);
                }

                int count = innerData.size();
                List<SelectableAppInfo> newValues = new ArrayList<>();
                // match names that start with the key, or contain a word that does
                for (int i = 0; i < count; i++) {
                    final SelectableAppInfo item = innerData.get(i);
                    final String appName = item.getLabel().toLowerCase();
                    // A label matches if it starts with the key. Otherwise it matches if one of
                    // its space-separated words does. For example, the key "ma" matches "Mail" and
                    // "Google Maps" but not "Gmail".
                    if (appName.startsWith(key)) {
                        newValues.add(item);
                    } else {
                        final String[] words = appName.split(" ");
                        for (String word : words) {
                            if (word.startsWith(key)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            } else {
                // An empty or null query restores a copy of the full list.
                List<SelectableAppInfo> innerData;
                synchronized (mLock) {
                    innerData = new ArrayList<>(mOriginalValues);
                }
                result.values = innerData;
                result.count = innerData.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filter's own list becomes the shown data; with zero results the view is
            // invalidated rather than told the data changed.
            mData = (List<SelectableAppInfo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

}
