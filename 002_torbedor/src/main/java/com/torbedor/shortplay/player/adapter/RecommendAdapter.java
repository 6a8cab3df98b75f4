/*
 * Binds recommended items to cover images in a RecyclerView and keeps one highlighted position.
 * onBindViewHolder loads each cover and styles it as selected or dimmed by comparing its position
 * with selectIndex. A click on a different item un-highlights selectHolder, highlights the clicked
 * holder and records both. It then calls the listener set through setOnItemClickListener.
 */
package com.torbedor.shortplay.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.RecommendResponseBean;
import com.torbedor.utils.imageloader.ZYImageLoader;

import java.util.List;

/**
 * <p>
 * 推荐列表适配器
 */

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecommendResponseBean.RecommendItem> videoItems;
    private Context context;
    /**
     * Holder last bound or clicked at selectIndex, kept so it can be un-highlighted when another
     * item is clicked.
     */
    private ViewHolder selectHolder;
    /**
     * Starts at 0, so the first item is shown as selected on its first bind.
     */
    private int selectIndex = 0;
    private OnItemClickListener onItemClickListener;

    public RecommendAdapter(Context context, List<RecommendResponseBean.RecommendItem> videoItems) {
        this.context = context;
        this.videoItems = videoItems;
    }

    private void changeSelectStatus(ViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.bg.setVisibility(View.VISIBLE);
            holder.cover.clearColorFilter();
        } else {
            holder.bg.setVisibility(View.GONE);
            // ARGB string whose leading 59 is the alpha byte, so the dark tint over unselected
            // covers is partly transparent.
            holder.cover.setColorFilter(Color.parseColor("#59222222"));
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendResponseBean.RecommendItem itemData = videoItems.get(position);
        // Items of type 1 show cover_url; every other type shows movie_clips_cover.
        String coverUrl = itemData.getType() == 1 ? itemData.getCover_url() : itemData.getMovie_clips_cover();
        ZYImageLoader.loadImage(((ViewHolder) holder).cover, coverUrl, R.drawable.cover_default_dark);
        // Binding the selected position also refreshes selectHolder, because RecyclerView may have
        // moved that item to a recycled holder.
        if (position == selectIndex) {
            selectHolder = (ViewHolder) holder;
            changeSelectStatus(selectHolder, true);
        } else {
            changeSelectStatus((ViewHolder) holder, false);
        }
        // The lambda captures the position at bind time. Clicking the already selected position
        // does nothing, so the listener fires only when the selection changes.
        holder.itemView.setOnClickListener(v -> {
            if (position != selectIndex) {
                changeSelectStatus(selectHolder, false);
                ViewHolder curHolder = (ViewHolder) holder;
                changeSelectStatus(curHolder, true);
                selectIndex = position;
                selectHolder = curHolder;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    /**
     * 点击事件监听器的接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int currentPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 因为 RecyclerView 没有自带 item 的点击事件
     * 所以需要自己创建 ViewHolder 继承自 ViewHolder
     * 然后在 onCreateViewHolder 方法中加载 item 的布局，返回自己创建的 ViewHolder
     * 点击事件监听器的调用在 onBindViewHolder 方法中设置
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Holds the selection overlay view and the cover image looked up once per inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public View bg;
        public ImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.v_select);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
