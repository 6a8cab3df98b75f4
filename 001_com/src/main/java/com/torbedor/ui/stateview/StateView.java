package com.torbedor.ui.stateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.torbedor.eva.resource.R;

/**
 * Loading and retry views laid over a content view. {@link #inject} puts the content into a
 * FrameLayout in its place; each state layout is inflated into that frame on first use and shown
 * above the content, one at a time. The retry layout's id_def_retry button (or the whole layout
 * when it has none) calls the retry listener.
 */
public class StateView extends View {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    @LayoutRes
    public int mLoadingResource = R.layout.vest_layout_def_loading;
    @LayoutRes
    public int mRetryResource = R.layout.vest_layout_def_error;

    public View mLoadingView;
    public View mRetryView;
    public OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /**
     * The content view keeps its place and layout params; a view without a parent must be a
     * ViewGroup, which then holds the state views itself.
     */
    public static StateView inject(View contentView) {
        ViewGroup container;
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            FrameLayout frame = new FrameLayout(contentView.getContext());
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeViewAt(index);
            frame.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
            container = frame;
        } else if (contentView instanceof ViewGroup) {
            container = (ViewGroup) contentView;
        } else {
            throw new IllegalStateException("StateView needs a content view with a parent or a ViewGroup");
        }
        StateView stateView = new StateView(contentView.getContext());
        container.addView(stateView, new ViewGroup.LayoutParams(0, 0));
        return stateView;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    /**
     * A new layout replaces the loading view already inflated.
     */
    public void setLoadingResource(@LayoutRes int loadingResource) {
        mLoadingResource = loadingResource;
        mLoadingView = removeFromParent(mLoadingView);
    }

    public void showContent() {
        show(null);
    }

    public View showLoading() {
        if (mLoadingView == null) {
            mLoadingView = inflate(mLoadingResource);
        }
        show(mLoadingView);
        return mLoadingView;
    }

    public View showRetry() {
        if (mRetryView == null) {
            mRetryView = inflate(mRetryResource);
            View retry = mRetryView.findViewById(R.id.id_def_retry);
            (retry != null ? retry : mRetryView).setOnClickListener(v -> {
                if (mRetryClickListener != null) {
                    mRetryClickListener.onRetryClick();
                }
            });
        }
        show(mRetryView);
        return mRetryView;
    }

    private void show(View target) {
        for (View view : new View[]{mLoadingView, mRetryView}) {
            if (view != null) {
                view.setVisibility(view == target ? VISIBLE : GONE);
            }
        }
    }

    private View inflate(@LayoutRes int layout) {
        ViewGroup container = (ViewGroup) getParent();
        View view = LayoutInflater.from(getContext()).inflate(layout, container, false);
        // Clicks on a state view must not fall through to the content below.
        view.setClickable(true);
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static View removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return null;
    }
}
