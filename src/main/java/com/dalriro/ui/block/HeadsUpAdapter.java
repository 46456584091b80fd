package com.dalriro.ui.block;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriro.base.glide.AppIconModel;
import com.dalriro.base.glide.GlideLoader;
import com.dalriro.analytics.Analytics;
import com.dalriro.notifyblocker.R;
import com.dalriro.ui.NotifyAccessGuide;
import com.dalriro.ui.base.BaseRecyclerAdapter;
import com.dalriro.ui.base.BaseViewHolder;
import com.dalriro.ui.base.ItemWrapper;
import com.dalriro.utils.AppIntentFactory;
import com.dalriro.utils.AppUtils;
import com.dalriro.utils.DpUtils;
import com.dalriro.widget.HeadsUpTipView;

public class HeadsUpAdapter extends BaseRecyclerAdapter<ItemWrapper<String>> implements BaseRecyclerAdapter.ItemClickHandler {
    private NotifyAccessGuide accessGuide;

    public HeadsUpAdapter(Context context) {
        super(context);
        setItemClickHandler(this);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.bm, null);
    }

    public void dismissGuide() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        if (accessGuide != null) {
            accessGuide.dismiss();
        }
    }

    public void showGuide() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        dismissGuide();
        accessGuide = NotifyAccessGuide.createLongGuide();
        accessGuide.show();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, ItemWrapper<String> item) {
        int itemType = holder.h();
        // special row types carry no app item
        if (itemType == -2 || itemType == -1) {
            return;
        }
        if (item == null) {
            return;
        }
        String packageName = item.getData();
        ImageView icon = (ImageView) holder.getView(R.id.ad);
        GlideLoader.with(icon).load(new AppIconModel(packageName))
                .placeholder(R.drawable.fx)
                .into(icon);

        TextView appName = (TextView) holder.getView(R.id.ac);
        appName.setText(AppUtils.getAppName(packageName));
    }

    @Override
    protected void setupItemClick(final BaseViewHolder viewHolder, int viewType) {
        if (viewType != -1) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickHandler != null) {
                        itemClickHandler.onItemClick((ViewGroup) viewHolder.itemView, v, viewHolder.f());
                    }
                }
            });
        }
    }

    @Override
    protected View createTipView(ViewGroup parent) {
        HeadsUpTipView tip = new HeadsUpTipView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DpUtils.dpToPx(8.0F);
        params.topMargin = margin;
        params.bottomMargin = margin;
        tip.setLayoutParams(params);
        return tip;
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        return null;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        ItemWrapper<String> wrapper = getItem(position);
        if (wrapper == null) {
            return;
        }
        Analytics.getInstance().logEvent("heads_event_click_app");

        String endFix = wrapper.getData();
        Intent intent = AppIntentFactory.createIntent(endFix);
        AppUtils.startActivity(context, intent);
        showGuide();
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        dismissGuide();
    }

}
