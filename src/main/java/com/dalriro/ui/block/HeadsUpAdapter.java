/*
 * Binds each loaded package name to a row with its icon and label, shows a HeadsUpTipView as the
 * header, and has no footer. The adapter is its own item click listener: a tap opens that app's
 * notification settings and, on versions before Android O, lays a NotifyAccessGuide overlay over
 * them. The overlay reference is held here so the activity and a detach can dismiss it. On Android
 * O and later, both guide methods do nothing.
 */
package com.dalriro.ui.block;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import com.dalriro.notifyblocker.R;
import com.dalriro.ui.NotifyAccessGuide;
import com.dalriro.utils.CommonApi;
import com.dalriro.utils.PackageUtils;
import com.dalriro.utils.DisplayUtils;
import com.dalriro.widget.HeadsUpTipView;

import app.ui.BaseRecyclerAdapter;
import app.ui.ItemViewHolder;
import app.ui.ValueHolder;
import image.ImageLoader;
import image.ImageSource;

public class HeadsUpAdapter extends BaseRecyclerAdapter<ValueHolder<String>> implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * The latest guide shown; showGuide replaces it after dismissing the previous one.
     */
    private NotifyAccessGuide accessGuide;

    public HeadsUpAdapter(Context context) {
        super(context);
        setItemClickListener(this);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout parameters are dropped and
        // RecyclerView supplies default ones.
        return getInflater().inflate(R.layout.bi, null);
    }

    public void dismissGuide() {
        // From API 26 on, the guide is never created, so there is nothing to dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (accessGuide != null) {
            accessGuide.dismiss();
        }
    }

    public void showGuide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // Ensures at most one overlay from this adapter is on screen when rows are tapped
        // repeatedly.
        dismissGuide();
        accessGuide = NotifyAccessGuide.createLongGuide();
        accessGuide.show();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, ValueHolder<String> item) {
        int itemType = holder.getItemViewType();
        // special row types carry no app item
        if (itemType == -2 || itemType == -1) {
            return;
        }
        if (item == null) {
            return;
        }
        // The value is a package name; its icon loads into the row, with the placeholder drawable
        // shown until the load completes.
        String packageName = item.getValue();
        ImageView icon = holder.getView(R.id.ad);
        ImageLoader.with(icon).load(new ImageSource(packageName))
                .placeholder(R.drawable.fx)
                .into(icon);

        TextView appName = holder.getView(R.id.ac);
        appName.setText(PackageUtils.INSTANCE.getAppLabel(packageName));
    }

    @Override
    protected void bindClickListener(final ItemViewHolder viewHolder, int viewType) {
        // Rows of type -1 get no click handler. Every other type forwards to the item listener
        // with the holder's current adapter position.
        if (viewType != -1) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick((ViewGroup) viewHolder.itemView, v, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        HeadsUpTipView tip = new HeadsUpTipView(getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8 dp converted to pixels for the current density, used as the margin above and below the
        // tip.
        int margin = DisplayUtils.INSTANCE.dipToPx(8.0F);
        params.topMargin = margin;
        params.bottomMargin = margin;
        tip.setLayoutParams(params);
        return tip;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        return null;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // A null item ends the click with no analytics or navigation.
        ValueHolder<String> wrapper = getItem(position);
        if (wrapper == null) {
            return;
        }
        Analytics.getInstance().logEvent("heads_event_click_app");

        String packageName = wrapper.getValue();
        // Opens that package's notification settings; the guide shown next sits over that screen
        // and times out after 5 seconds.
        Intent intent = CommonApi.INSTANCE.getAppNotificationSettingsIntent(packageName, true);
        PackageUtils.INSTANCE.startApp(getContext(), intent);
        showGuide();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the overlay when the adapter leaves its RecyclerView, so the overlay isn't left
        // floating.
        dismissGuide();
    }

}
