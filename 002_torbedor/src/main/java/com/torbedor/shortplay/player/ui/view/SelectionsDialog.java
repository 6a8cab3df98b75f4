/*
 * Shows a bottom dialog listing a series' episodes as a tabbed grid: a ViewPager of RecyclerView
 * pages, each holding up to 30 episodes in five columns, with tab labels such as "1-30集". Callers
 * pass either one PlayInfoResponseBean carrying the full episode list, or a map of beans keyed by
 * 1-based page number, together with the episode now playing. Either setter works out that
 * episode's page, rebuilds the inner page adapter and moves the pager there. In map mode, a page
 * with no cached bean is requested through the top ShortPlayerActivity when the pager instantiates
 * it, and the reply is stored back in the shared map. Show and dismiss slide the content panel
 * with enter and exit animations, and the actual dismiss waits for the exit animation to end.
 */
package com.torbedor.shortplay.player.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qihoo360.replugin.c;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.adapter.SelectionsAdapter;
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectionsDialog extends Dialog {
    private static final String TAG = "SelectionsDialog";
    private View dialogSelectionsView;
    private Context context;
    private Animation animationEnter;
    private Animation animationExit;
    private LinearLayout llDialogContent;
    private TextView tvVideoName;
    private TextView tvVideoStatus;
    private ViewPager viewpagerSelections;
    private SlidingTabStrip slidingCartoonChapterTab;
    private ImageView ivSelectionsClose;
    /**
     * Grid columns per page; with 30 episodes per page, a full page has six rows.
     */
    private int spanCount = 5;
    /**
     * 1-based order of the episode now playing; in map mode it is handed to every page adapter for
     * highlighting.
     */
    private int currentPlayOrder = 1;
    private int itemWidthInside;
    /**
     * Episodes per pager page; every page-number and episode-range calculation below divides or
     * multiplies by it.
     */
    private static final int NUM_PER_PAGE = 30;
    /**
     * 1-based page holding currentPlayOrder, also used as the map key for the total count; it is 0
     * when the order is 0, and then the pager is not moved.
     */
    private int currentPage;

    public SelectionsDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        // Kept so show can check for a finishing Activity and so the page RecyclerViews can be
        // built with it.
        this.context = context;
        // 加载动画
        animationEnter = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_enter);
        animationExit = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_exit);
        // Only when the exit animation ends is the panel hidden and Dialog.dismiss called, so the
        // panel stays visible while it slides out; calling super skips the overridden dismiss,
        // which would start the animation again.
        animationExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，再设置View不可见
                if (dialogSelectionsView != null) {
                    llDialogContent.setVisibility(View.GONE);
                }
                SelectionsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Runs before any data setter, so the page adapter created here starts with zero pages
        // until a setter calls initData.
        initView();
    }

    /**
     * Fills the header from the single bean, or else from the map entry for currentPage, then
     * rebuilds all pages and selects currentPage - 1 because pager positions are 0-based; for
     * example, currentPage 2 selects position 1 (episodes 31-60).
     */
    private void initData() {
        if (playInfoResponseBean != null) {
            initPlayInfo(playInfoResponseBean);
        } else if (playInfoResponseBeanHashMap != null && playInfoResponseBeanHashMap.size() > 0) {
            PlayInfoResponseBean playInfoResponseBean = playInfoResponseBeanHashMap.get(currentPage);
            if (playInfoResponseBean != null) {
                initPlayInfo(playInfoResponseBean);
            }
        }
        if (selectionsPageAdapter != null) {
            selectionsPageAdapter.update();
            slidingCartoonChapterTab.setViewPager(viewpagerSelections);
            //是否跳转到子集位置
            if (currentPage > 0)
                viewpagerSelections.setCurrentItem(currentPage - 1);
        }
    }

    /**
     * With a null body the labels keep their previous text; status code 2 shows the finished text
     * and any other value shows the updating text.
     */
    private void initPlayInfo(PlayInfoResponseBean playInfoResponseBean) {
        PlayInfoResponseBean.Body body = playInfoResponseBean.getBody();
        if (body != null) {
            tvVideoName.setText(body.getName());
            if (body.getComplete_status() == 2) {
                tvVideoStatus.setText("已完结");
            } else {
                tvVideoStatus.setText("更新中");
            }
        }
    }

    private void initView() {

        dialogSelectionsView = LayoutInflater.from(c.getPluginContext())
                .inflate(R.layout.dialog_selections_view, null, false);
        setContentView(dialogSelectionsView);
        llDialogContent = dialogSelectionsView.findViewById(R.id.ll_dialog_content);
        tvVideoName = dialogSelectionsView.findViewById(R.id.tv_video_name);
        viewpagerSelections = dialogSelectionsView.findViewById(R.id.viewpager_selections);
        slidingCartoonChapterTab = dialogSelectionsView.findViewById(R.id.sliding_cartoon_chapter_tab);
        tvVideoStatus = dialogSelectionsView.findViewById(R.id.tv_video_status);
        ivSelectionsClose = dialogSelectionsView.findViewById(R.id.iv_selections_close);

        // Caps the title at screen width less 100 dp so a long name cannot fill the whole header
        // row.
        tvVideoName.setMaxWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel2(100));

        // Passed, with the span count, to each page's SelectionsItemDecoration.
        itemWidthInside = Util.dipToPixel2(57);//平均每个item应分的宽度
        selectionsPageAdapter = new SelectionsPageAdapter();

        viewpagerSelections.setAdapter(selectionsPageAdapter);

    }

    /**
     * True when the panel has no animation or its last one has finished; dismiss uses this to
     * choose between animating out and closing at once.
     */
    public boolean animationIsEnd() {
        Animation animation = llDialogContent.getAnimation();
        return animation == null || animation.hasEnded();
    }

    @Override
    public void dismiss() {
        // If an enter or exit animation is still running, the dialog closes immediately, so a
        // second dismiss during the exit slide closes it at once; otherwise the exit listener
        // finishes the dismiss later.
        if (this.animationIsEnd()) {
            animationExit.reset();
            llDialogContent.clearAnimation();
            llDialogContent.startAnimation(animationExit);
        } else {
            super.dismiss();
        }

    }

    /**
     * Closes without the exit animation, so its listener never runs.
     */
    public void dismissWithoutAnim() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewpagerSelections.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //关闭弹窗
        ivSelectionsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                if (!Util.inQuickClick()) {
                    if (isShowing())
                        dismiss();
                }
            }
        });
    }

    private PlayInfoResponseBean playInfoResponseBean;
    /**
     * Keys are 1-based page numbers; the inner adapter reads entries for its pages and writes
     * fetched pages back into this map.
     */
    private HashMap<Integer, PlayInfoResponseBean> playInfoResponseBeanHashMap;
    SelectionsPageAdapter selectionsPageAdapter;

    //全部剧集初始化
    public void setPlayInfoResponseBean(HashMap<Integer, PlayInfoResponseBean> playInfoResponseBeanHashMap, int currentPlayOrder) {
        this.playInfoResponseBeanHashMap = playInfoResponseBeanHashMap;
        this.currentPlayOrder = currentPlayOrder;
        // Ceiling division: order 30 gives page 1, 31 gives page 2, and 0 gives page 0.
        if (currentPlayOrder % NUM_PER_PAGE == 0) {
            currentPage = currentPlayOrder / NUM_PER_PAGE;
        } else {
            currentPage = currentPlayOrder / NUM_PER_PAGE + 1;
        }
        initData();
    }

    /**
     * Because initData and the adapter check this field before the map, once it is non-null it
     * takes precedence over any map set earlier.
     */
    public void setPlayInfoResponseBean(PlayInfoResponseBean playInfoResponseBean, int currentPlayOrder) {
        this.playInfoResponseBean = playInfoResponseBean;
        this.currentPlayOrder = currentPlayOrder;
        if (currentPlayOrder % NUM_PER_PAGE == 0) {
            currentPage = currentPlayOrder / NUM_PER_PAGE;
        } else {
            currentPage = currentPlayOrder / NUM_PER_PAGE + 1;
        }
        initData();

    }

    @Override
    public void show() {
        // Window is made full width, content height and bottom aligned even when the show is then
        // skipped.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        // Skips showing over an Activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The enter animation runs only on a real show; the panel is made visible again because
        // the exit listener set it GONE.
        if (!this.isShowing()) {
            super.show();
            llDialogContent.setVisibility(View.VISIBLE);
            animationEnter.reset();
            llDialogContent.clearAnimation();
            llDialogContent.startAnimation(animationEnter);
        }

    }

    /**
     * Reads the dialog's fields directly; views holds one prebuilt RecyclerView per page, created
     * in init and reused by instantiateItem.
     */
    class SelectionsPageAdapter extends PagerAdapter {

        List<RecyclerView> views = new ArrayList<>();
        int pageCount;
        int totalNum;

        SelectionsPageAdapter() {

            init();

        }

        /**
         * The last page gets the remainder: with 65 episodes, position 2 gives 65 - 60 = 5; every
         * other page gets 30.
         */
        private int getNumPerPage(int position) {
            if (position == getCount() - 1) {
                return totalNum - position * NUM_PER_PAGE;
            }
            return NUM_PER_PAGE;
        }

        /**
         * Single-bean mode slices the episode list into per-page sublists; map mode takes the
         * total from the currentPage entry and gives each page its own map entry, which may be
         * absent until fetched.
         */
        private void init() {
            if (playInfoResponseBean != null) {
                PlayInfoResponseBean.Body body = playInfoResponseBean.getBody();
                if (body != null) {
                    List<PlayInfoResponseBean.EpisodeItem> episodeListBeanList = body.getEpisode_list();
                    if (episodeListBeanList != null) {
                        totalNum = episodeListBeanList.size();
                        if (totalNum % NUM_PER_PAGE == 0) {
                            pageCount = totalNum / NUM_PER_PAGE;
                        } else {
                            pageCount = totalNum / NUM_PER_PAGE + 1;
                        }
                        for (int i = 0; i < pageCount; i++) {
                            int start = i * NUM_PER_PAGE;
                            RecyclerView recyclerView = new RecyclerView(context);
                            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
                            recyclerView.addItemDecoration(new SelectionsItemDecoration(spanCount, itemWidthInside));
                            SelectionsAdapter selectionsAdapter = new SelectionsAdapter();
                            // Sublist of indices start to start + count, exclusive; page 2 of 65
                            // episodes covers indices 60 to 64.
                            List<PlayInfoResponseBean.EpisodeItem> list = episodeListBeanList.subList(start, start + getNumPerPage(i));
                            // Also passes the paid-start point and the VIP flag, treating a null
                            // VIP object as not VIP.
                            selectionsAdapter.setData(body, list, body.getStart_charge_point(),
                                    body.getVip() == null ? false : body.getVip().is_vip());
                            recyclerView.setAdapter(selectionsAdapter);
                            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            views.add(recyclerView);
                        }
                    }
                }
            } else if (playInfoResponseBeanHashMap != null && playInfoResponseBeanHashMap.size() > 0) {
                PlayInfoResponseBean playInfoResponseBean = playInfoResponseBeanHashMap.get(currentPage);
                if (playInfoResponseBean != null) {
                    PlayInfoResponseBean.Body body = playInfoResponseBean.getBody();
                    if (body != null) {
                        // Total comes only from the currentPage entry; if that entry or its body
                        // is missing, pageCount is not recomputed here.
                        totalNum = body.getCurrent_count();
                        if (totalNum % NUM_PER_PAGE == 0) {
                            pageCount = totalNum / NUM_PER_PAGE;
                        } else {
                            pageCount = totalNum / NUM_PER_PAGE + 1;
                        }
                    }
                }
                for (int i = 0; i < pageCount; i++) {
                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
                    recyclerView.addItemDecoration(new SelectionsItemDecoration(spanCount, itemWidthInside));
                    // Null for pages not yet loaded; refreshPage fetches them when the page is
                    // instantiated.
                    PlayInfoResponseBean playInfoResponseBean1 = playInfoResponseBeanHashMap.get(i + 1);
                    SelectionsAdapter selectionsAdapter = new SelectionsAdapter();
                    selectionsAdapter.setData(playInfoResponseBean1);
                    selectionsAdapter.setCurrentPlayOrder(currentPlayOrder);
                    recyclerView.setAdapter(selectionsAdapter);
                    recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    views.add(recyclerView);

                }
            }

        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
            // notifyDataSetChanged, which update needs because it replaces all RecyclerViews.
            return POSITION_NONE;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // With 65 episodes, position 2 gives start 61 and end 65, so "61-65集"; a
            // single-episode last page such as 61 alone gives "61集".
            int start = NUM_PER_PAGE * position + 1;
            int end = start + getNumPerPage(position) - 1;
            if (end > start) {
                return start + "-" + end + "集";
            }
            return start + "集";
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same RecyclerView object is returned as the page key, which isViewFromObject
            // compares by identity.
            RecyclerView recyclerView = views.get(position);
            container.addView(recyclerView);
            //请求实时数据
            refreshPage(position);
            return recyclerView;
        }

        /**
         * 动态加载指定位置数据
         *
         * @param position
         */
        public void refreshPage(int position) {
            // Converts to the 1-based map key; a cached page returns at once, and a fetch is made
            // only when the top Activity is a ShortPlayerActivity. Position 1 gives pos 2 and
            // requests episodes 31 to 60.
            int pos = position + 1;
            if (playInfoResponseBeanHashMap != null && playInfoResponseBeanHashMap.size() > 0) {
                PlayInfoResponseBean playInfoResponseBean1 = playInfoResponseBeanHashMap.get(pos);
                if (playInfoResponseBean1 != null) {
                    return;
                }
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity instanceof ShortPlayerActivity) {
                    ShortPlayerActivity shortPlayerActivity = (ShortPlayerActivity) topActivity;
                    int start = (pos - 1) * NUM_PER_PAGE + 1;
                    int end = start + getNumPerPage(position) - 1;
                    LOG.D(TAG, "requestByChooseEpisode start:" + start + " end:" + end);
                    shortPlayerActivity.requestByChooseEpisode(start, end, false, false,
                            playInfoResponseBean2 -> {
                                // On an empty reply, nothing is cached and a custom error with the
                                // range is reported, so the next instantiation of this page
                                // requests again.
                                if (playInfoResponseBean2 == null || playInfoResponseBean2.getBody() == null) {
                                    LOG.E(TAG, "requestByChooseEpisode playInfoResponseBean or body null");
                                    HashMap params = new HashMap<>();
                                    params.put("start",start);
                                    params.put("end",end);
                                    MonitorUtil.reportCustomErr("剧集返回为空","剧集",params);
                                    return;
                                }
                                // Caches the page in the shared map before redrawing, so later
                                // instantiations skip the request.
                                playInfoResponseBeanHashMap.put(pos, playInfoResponseBean2);
                                View itemView = views.get(position);
                                if (itemView instanceof RecyclerView) {
                                    RecyclerView recyclerView = (RecyclerView) itemView;
                                    // While the enter animation is still running, the redraw is
                                    // posted 300 ms later on the page's RecyclerView.
                                    if (animationEnter != null && !animationEnter.hasEnded()) {
                                        recyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshPageView(recyclerView, playInfoResponseBean2);
                                            }
                                        }, 300);
                                    } else {
                                        refreshPageView(recyclerView, playInfoResponseBean2);
                                    }
                                }
                            }, false);
                }
            }

        }

        /**
         * Replaces the page adapter's data with the fetched bean and redraws the whole grid.
         */
        public void refreshPageView(RecyclerView recyclerView, PlayInfoResponseBean playInfoResponseBean) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof SelectionsAdapter) {
                SelectionsAdapter selectionsAdapter = (SelectionsAdapter) adapter;
                selectionsAdapter.setData(playInfoResponseBean);
                selectionsAdapter.notifyDataSetChanged();
            }

        }

        /**
         * 切换集数，高亮对应位置
         *
         * @param position
         */
        public void setCurrentPlayId(int position) {
            // Every page adapter gets the new order, since the highlighted episode may move to
            // another page.
            for (int i = 0; i < views.size(); i++) {
                RecyclerView recyclerView = views.get(i);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof SelectionsAdapter) {
                    SelectionsAdapter selectionsAdapter = (SelectionsAdapter) adapter;
                    selectionsAdapter.setCurrentPlayOrder(position);
                    selectionsAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Rebuilds all pages from the current fields; init appends to views, so clearing first
         * keeps one RecyclerView per page.
         */
        public void update() {
            views.clear();
            init();
            notifyDataSetChanged();
        }
    }
}
