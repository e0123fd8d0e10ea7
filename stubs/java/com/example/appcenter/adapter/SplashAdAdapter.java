// Small working replacement of the maker's app-centre library: the adapter of the splash home's
// 3-column cross-promotion grid. Each item (built in code) shows the app's icon, loaded with
// Glide, over its name; a tap opens the app's store link.
package com.example.appcenter.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.appcenter.model.AdModel;
import com.example.appcenter.utils.AppHelper;
import com.example.appcenter.utils.OnSingleClickListener;

import java.util.ArrayList;

public class SplashAdAdapter extends RecyclerView.Adapter<SplashAdAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AdModel> list;

    public SplashAdAdapter(Context context, ArrayList<AdModel> list) {
        this.context = context;
        this.list = list;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(dp(6), dp(8), dp(6), dp(8));
        item.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(4);
        item.addView(name, nameParams);

        return new ViewHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AdModel ad = list.get(position);
        holder.tvName.setText(ad.getName());
        Glide.with(context)
                .load(ad.getThumb_image())
                .placeholder(new ColorDrawable(0xFFE0E0E0))
                .into(holder.ivIcon);
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppHelper.openStoreLink(context, ad.getApp_link(), ad.getPackage_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView, ImageView ivIcon, TextView tvName) {
            super(itemView);
            this.ivIcon = ivIcon;
            this.tvName = tvName;
        }
    }
}
