/*
 * Compound bottom bar that inflates three tabs (find, home, mine) and keeps each tab's icon and
 * label in two parallel lists indexed 0 to 2. A click on a tab container sets currentTab, recolors
 * every tab through highlightTab, and then calls the listener method for that index. setDarkMode
 * only stores new label colors and swaps the background and two icons. A later highlightTab or
 * changeTheme call is needed to push those colors onto the labels.
 */
package com.torbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BottomTabView extends FrameLayout implements View.OnClickListener {

    /**
     * ARGB label colors for unselected and selected tabs. initView loads them from resources, and
     * setDarkMode overwrites them.
     */
    public int day_text_unselected;
    public int day_text_selected;

    public Context context;

    /**
     * Parallel to tabImgList: the same index names the same tab in both lists.
     */
    public List<TextView> tabTextList;

    public List<ImageView> tabImgList;

    public OnBottomTabClickListener onBottomTabClickListener;

    /**
     * Index of the tab last picked by onClick (0 until the first click). changeTheme reapplies it.
     */
    public int currentTab;

    public BottomTabView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Call after setDarkMode so the stored colors reach the labels. Without it, the old colors
     * stay until the next click.
     */
    public void changeTheme(){
        highlightTab(currentTab);
    }

    public List<ImageView> getTabImgList() {
        return tabImgList;
    }

    /**
     * One method per tab index, matching the order in which initView fills the lists.
     */
    public interface OnBottomTabClickListener{
        void onIndex0Click();
        void onIndex1Click();
        void onIndex2Click();
    }

    public void setOnBottomTabClickListener(OnBottomTabClickListener onBottomTabClickListener) {
        this.onBottomTabClickListener = onBottomTabClickListener;
    }

    /**
     * Delegates with defStyleAttr 0, so both inflation constructors end in initView.
     */
    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // attachToRoot is true, so the returned view is this layout and the children are looked up
        // inside it.
        View view=LayoutInflater.from(context).inflate(R.layout.v_bottom_tab,this,true);
        LinearLayout vgFindContainer = view.findViewById(R.id.tab_find_container);
        ImageView ivFind = view.findViewById(R.id.tab_find_iv);
        TextView tvFind = view.findViewById(R.id.tab_find_tv);
        vgFindContainer.setOnClickListener(this);

        LinearLayout vgHomeContainer = view.findViewById(R.id.tab_home_container);
        ImageView ivHome = view.findViewById(R.id.tab_home_iv);
        TextView tvHome = view.findViewById(R.id.tab_home_tv);
        vgHomeContainer.setOnClickListener(this);


        LinearLayout vgMineContainer = view.findViewById(R.id.tab_mine_container);
        ImageView ivMine = view.findViewById(R.id.tab_mine_iv);
        TextView tvMine = view.findViewById(R.id.tab_mine_tv);
        vgMineContainer.setOnClickListener(this);

        // Insertion order fixes the indices: 0 find, 1 home, 2 mine. onClick and setDarkMode
        // depend on it.
        this.tabImgList = new ArrayList<>();
        tabImgList.add(ivFind);
        tabImgList.add(ivHome);
        tabImgList.add(ivMine);

        this.tabTextList = new ArrayList<>();
        tabTextList.add(tvFind);
        tabTextList.add(tvHome);
        tabTextList.add(tvMine);

        day_text_unselected = getResources().getColor(R.color.color_4D000000); //设置没选中的字体颜色
        day_text_selected = getResources().getColor(R.color.color_FF6D00); //选中的字体颜色
    }

    /**
     * Puts every tab into the unselected color and state before one is highlighted.
     */
    private void darkAll(){
        if (this.tabImgList == null || tabImgList.size() < 1) {
            return;
        }
        for (int i = 0; i < tabImgList.size(); i++) {
            tabTextList.get(i).setTextColor(day_text_unselected);
            tabImgList.get(i).setSelected(false);
        }
    }

    /**
     * darkAll runs first, so at most one tab ends up highlighted. An index past the list, such as
     * 5 with three tabs, returns after the reset and leaves every tab dim.
     */
    public void highlightTab(int index){
        darkAll();
        if (this.tabTextList == null || tabTextList.size() <= index
                || tabTextList.get(index) == null) {
            return;
        }
        tabTextList.get(index).setTextColor(day_text_selected);
        // The selected state lets a state-list drawable on the icon show its selected image.
        tabImgList.get(index).setSelected(true);
    }

    @Override
    public void onClick(View v){
        // For each tab, state is updated and redrawn before the listener runs, so the listener
        // already sees the new currentTab.
        int id = v.getId();
        if (id == R.id.tab_find_container) {
            currentTab = 0;
            highlightTab(0);
            onBottomTabClickListener.onIndex0Click();

        } else if (id == R.id.tab_home_container) {
            currentTab = 1;
            highlightTab(1);
            onBottomTabClickListener.onIndex1Click();

        } else if (id == R.id.tab_mine_container) {
            currentTab = 2;
            highlightTab(2);
            onBottomTabClickListener.onIndex2Click();
        }
    }

    /**
     * Only the icons at indices 1 and 2 are replaced; the index 0 icon keeps its image. Label
     * colors are stored but not applied here.
     */
    public void setDarkMode(boolean isDarkMode){
        if (isDarkMode) {
            // The top byte is alpha: 0x59 is about 35% and 0xB2 about 70% opacity over white text.
            day_text_unselected = 0x59FFFFFF;
            day_text_selected = 0xB2FFFFFF;

            setBackgroundColor(0xFF111111);

            tabImgList.get(1).setImageResource(R.drawable.icon_book_shelf_unselected_dark);
            tabImgList.get(2).setImageResource(R.drawable.icon_mine_unselected_dark);
        } else {
            day_text_unselected = 0x59222222;
            day_text_selected = 0xFF222222;

            setBackgroundColor(0xFFFFFFFF);

            tabImgList.get(1).setImageResource(R.drawable.selector_tab_day_book_shelf);
            tabImgList.get(2).setImageResource(R.drawable.selector_tab_day_mine);
        }
    }
}
