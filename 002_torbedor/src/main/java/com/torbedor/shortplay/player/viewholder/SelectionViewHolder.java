/*
 * Binds one cell in an episode-selection list. The cell shows the episode's order number and fades
 * episodes that are not valid. The playing episode gets an animated gif read from the assets, and
 * other episodes may get a lock, vip or unlock badge. Tapping a valid episode that is not playing
 * asks the top activity to play that order, if that activity is a ShortPlayerActivity. setData
 * resets icon visibility and replaces the click listener on each bind.
 */
package com.torbedor.shortplay.player.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.replugin.c;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.imageloader.ZYImageLoader;

import java.io.InputStream;

public class SelectionViewHolder extends RecyclerView.ViewHolder {
    Context context;
    TextView tvName;
    ImageView ivPlaying, ivStatus;
    RelativeLayout rlSelection;

    public SelectionViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        tvName = itemView.findViewById(R.id.tv_item_selection_name);
        ivPlaying = itemView.findViewById(R.id.iv_playing);
        ivStatus = itemView.findViewById(R.id.iv_status);
        rlSelection = itemView.findViewById(R.id.rl_selection);
    }

    /**
     * Sizes the buffer from available() and reads the asset into it. If opening the asset fails,
     * the stack trace is printed and null is returned.
     */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        byte[] buffer = null;
        AssetManager am = context.getAssets();
        try (InputStream inputStream = am.open(fileName)) {
            int lenght = inputStream.available();
            buffer = new byte[lenght];
            inputStream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public void setData(PlayInfoResponseBean.Body video, PlayInfoResponseBean.EpisodeItem episode, int freeLimit, boolean isVip, boolean isPlaying) {
        tvName.setText(String.valueOf(episode.getOrder()));
        // Both icons are hidden first because holders are recycled; otherwise a badge from an
        // earlier episode would stay visible.
        ivStatus.setVisibility(View.GONE);
        ivPlaying.setVisibility(View.GONE);
        if (episode.isValid()) {
            tvName.setTextColor(Color.parseColor("#222222"));
            if (isPlaying) {
                ivPlaying.setVisibility(View.VISIBLE);
                ZYImageLoader.loadGif(c.getPluginContext(), ivPlaying, readFileFromAssets(c.getPluginContext(), "playing.gif"));
                rlSelection.setSelected(true);
            } else {
                rlSelection.setSelected(false);
            }
            if (episode.canPlay()) {//可以播放
                // With freeLimit 10, episode 10 and later get a badge but 9 does not. A true
                // "sp_key_is_no_ad" preference hides the badge, and playable episodes below the
                // limit show none.
                if (episode.getOrder() >= freeLimit && !SPHelperTemp.getInstance().getBoolean("sp_key_is_no_ad", false)) {//会员剧集
                    ivStatus.setVisibility(View.VISIBLE);
                    if (isVip) {//会员显示vip
                        ivStatus.setBackgroundResource(R.drawable.icon_vip);
                    } else {//非会员显示unlock
                        ivStatus.setBackgroundResource(R.drawable.icon_unlock);
                    }
                }
            } else {//不能播放
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.drawable.icon_lock);
            }
        } else {
            // This is the valid-episode text colour with alpha 0x59, so invalid episodes look
            // faded.
            tvName.setTextColor(Color.parseColor("#59222222"));
            rlSelection.setSelected(false);
        }

        // The listener captures this bind's episode and isPlaying value, so it must be set again
        // on every bind.
        rlSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.inQuickClick()) return;
                // Invalid episodes show a toast saying the episode is not updated yet and to stay
                // tuned.
                if (!episode.isValid()) {
                    ToastUtil.centerShow("还未更新呦，敬请期待");
                    return;
                }
                // Tapping the episode that is already playing does nothing.
                if (isPlaying) return;
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity instanceof ShortPlayerActivity) {
                    ((ShortPlayerActivity) activity).gotoPlayByOrder(episode.getOrder());
                }
            }
        });
    }
}
