/*
 * Shows a centered red warning message, built entirely in code, saying that the expected page did
 * not load. It also logs its hide and show lifecycle callbacks and ignores tab clicks.
 */
package com.torbedor.ireadercartoon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torbedor.base.FragmentBase;
import com.torbedor.base.OnLifeChangeListener;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;

public class BlankFragment extends FragmentBase implements OnLifeChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        // The view tree is created in code from the application context, so no layout resource or
        // the inflater argument is used.
        FrameLayout layout = new FrameLayout(ContextUtils.getContext());
        TextView textView = new TextView(ContextUtils.getContext());
        textView.setText("加载出了这个页面，你的页面没加载出来，\r\n说明有问题！！！");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF0000"));
        // Both dimensions use WRAP_CONTENT, so the gravity set on the params is what centers the
        // text box inside the full frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(textView, params);
        return layout;
    }

    /**
     * Only logs the instance, which makes visible in the log when this screen was hidden.
     */
    @Override
    public void onHide(Bundle savedInstanceState) {
        LOG.E("ORVANE", "BlankFragment # onHide() ------" + this);
    }

    @Override
    public void onShow(Bundle savedInstanceState) {
        LOG.E("ORVANE", "BlankFragment # onShow() ------" + this);
    }

    /**
     * Tab clicks, including reselecting the current tab, intentionally have no effect here.
     */
    @Override
    public void onTabClick(boolean isReselect, Bundle param) {

    }
}
