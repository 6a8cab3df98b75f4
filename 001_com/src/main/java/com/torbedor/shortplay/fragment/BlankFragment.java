/*
 * Displays a placeholder page: a centered red message, built in code, saying that this page
 * appeared instead of the intended one, which signals a problem. The OnLifeChangeListener
 * callbacks do nothing beyond logging hide and show events along with the instance.
 */
package com.torbedor.shortplay.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.FragmentBase;
import com.torbedor.base.OnLifeChangeListener;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;

public class BlankFragment extends FragmentBase implements OnLifeChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are created with the context from ContextUtils rather than the inflater's. The
        // container is unused, and the layout is returned unattached.
        FrameLayout frameLayout = new FrameLayout(ContextUtils.getContext());
        TextView textView = new TextView(ContextUtils.getContext());
        textView.setText("加载出了这个页面，你的页面没加载出来，\r\n说明有问题！！！");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF0000"));
        // Gravity on the params centers the wrap-content TextView inside the frame. setGravity
        // centers each of the two text lines, which are split by \r\n, within the TextView itself.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(textView, params);
        return frameLayout;
    }

    /**
     * Tab clicks are deliberately ignored. Only hide and show are logged.
     */
    @Override
    public void onTabClick(boolean selected, @Nullable Bundle bundle) {

    }

    @Override
    public void onHide(@Nullable Bundle bundle) {
        LOG.E("RORY", "BlankFragment # onHide() ------" + this);
    }

    @Override
    public void onShow(@Nullable Bundle bundle) {
        LOG.E("RORY", "BlankFragment # onShow() ------" + this);
    }
}
