/*
 * Episode list adapter that passes each episode to SelectionViewHolder along with the shared body,
 * the charge start point, the VIP flag and a playing flag. Data arrives either as separate values
 * or from a whole response through the two setData overloads. setCurrentPlayOrder picks which
 * episode order counts as playing.
 */
package com.torbedor.shortplay.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.replugin.c;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean;
import com.torbedor.shortplay.player.viewholder.SelectionViewHolder;
import com.torbedor.utils.LOG;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集Adapter
 */
public class SelectionsAdapter extends RecyclerView.Adapter<SelectionViewHolder> {

    private static final String TAG = "SelectionsAdapter";
    private List<PlayInfoResponseBean.EpisodeItem> episodeItems = new ArrayList<>();
    PlayInfoResponseBean.Body body;
    private int startId;
    private boolean isVip;
    /**
     * A field rather than a local: when currentPlayOrder is 0 or less it is not recomputed, so a
     * bind reuses whatever the previous bind left.
     */
    private boolean isPlaying;
    private int currentPlayOrder;

    public SelectionsAdapter() {

    }

    public int getItemCount() {
        // Reports 0 when the list is null, so an adapter without data shows no rows.
        return episodeItems != null ? episodeItems.size() : 0;
    }

    public void setCurrentPlayOrder(int currentPlayOrder) {
        this.currentPlayOrder = currentPlayOrder;
    }

    public void setData(PlayInfoResponseBean.Body body, List<PlayInfoResponseBean.EpisodeItem> episodeItems, int startId, boolean isVip) {
        this.startId = startId;
        this.body = body;
        this.episodeItems = episodeItems;
        this.isVip = isVip;
    }

    public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
        // Guards against a null list and against positions beyond its end, in which case the
        // holder is left unchanged.
        if (episodeItems != null && position < episodeItems.size()){
            PlayInfoResponseBean.EpisodeItem episodeItem = episodeItems.get(position);
            // For example, with currentPlayOrder 3 only the episode whose order is 3 binds as
            // playing.
            if (currentPlayOrder > 0) {
                isPlaying = currentPlayOrder == episodeItem.getOrder();
            }
            holder.setData(body, episodeItem, startId, isVip, isPlaying);
        }
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(c.getPluginContext()).inflate(R.layout.item_selection_view, parent, false);
        return new SelectionViewHolder(inflate);
    }

    /**
     * Returns without changing anything if the response or its body is null. An empty or null
     * episode list is still stored, then logged and reported.
     */
    public void setData(PlayInfoResponseBean episodesBean) {
        if (episodesBean == null || episodesBean.getBody() == null) {
            return;
        }
        body = episodesBean.getBody();
        // The start charge point from the body becomes startId, which each holder receives.
        startId = body.getStart_charge_point();
        episodeItems = body.getEpisode_list();
        isVip = body.isVIP();
        if (episodeItems == null || episodeItems.size() == 0) {
            LOG.E(TAG, "episodeItems is empty");
            MonitorUtil.reportCustomErr("剧集列表为空", "剧集");
        }
    }
}
