/*
 * Base fragment with the same StateView retry handling as ActivityBase, a loading dialog kept in
 * its own static field, and an optional OnFragmentLifeListener that is told about pause and
 * resume. Loading calls go through the host activity and return quietly while the fragment is
 * detached. This static dialog is separate from ActivityBase.loadingDialog, so hideLoading on an
 * activity does not dismiss a dialog shown from a fragment, nor the reverse.
 */
package com.torbedor.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.torbedor.base.listener.OnFragmentLifeListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.ui.loading.LoadingDialog;
import com.torbedor.ui.stateview.StateView;
import com.torbedor.utils.ContextUtils;

public class FragmentBase extends Fragment {
    public StateView mStateView;
    public OnFragmentLifeListener onFragmentLifeListener;
    public static LoadingDialog loadingDialog;

    public FragmentBase() {
    }

    /**
     * Connectivity is checked through ContextUtils.getContext(). With a network, the
     * stateViewOnRetryClick hook runs; otherwise the retry state is shown again.
     */
    public void initStateView(View contentView) {
        mStateView = StateView.inject(contentView);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (NetWorkUtil.isNetworkAvailable(ContextUtils.getContext())) {
                    stateViewOnRetryClick();
                } else {
                    showStateViewRetry();
                }
            }
        });
        mStateView.showLoading();
    }

    public void showStateViewLoading() {
        if (mStateView != null) {
            mStateView.showLoading();
        }
    }

    public void showStateViewContent() {
        if (mStateView != null) {
            mStateView.showContent();
        }
    }

    public void showStateViewRetry() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    /**
     * Empty hook for subclasses, called only from the retry listeners when a network is available.
     */
    public void stateViewOnRetryClick(){}

    public void initStateView(View contentView, int loadingResId) {
        mStateView = StateView.inject(contentView);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (NetWorkUtil.isNetworkAvailable(ContextUtils.getContext())) {
                    stateViewOnRetryClick();
                } else {
                    showStateViewRetry();
                }
            }
        });
        // Setting the resource before showLoading makes the first loading state use it.
        mStateView.setLoadingResource(loadingResId);
        mStateView.showLoading();
    }

    public void showLoading() {
        // getActivity is null while the fragment is detached, and then no dialog is built or
        // shown.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is rebuilt when it belongs to another activity. Nothing is shown while this
        // activity is finishing.
        activity.runOnUiThread(() -> {
            if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOwnerActivity(activity);
            }
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // As in ActivityBase, the field is cleared only when the dialog was showing.
                loadingDialog = null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is called after super, and only if one is set. It receives this fragment,
        // so a single listener can track several fragments.
        if (onFragmentLifeListener != null) {
            onFragmentLifeListener.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onFragmentLifeListener != null) {
            onFragmentLifeListener.onResume(this);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the pause and resume notifications.
     */
    public void setOnFragmentLifeListener(OnFragmentLifeListener onFragmentLifeListener) {
        this.onFragmentLifeListener = onFragmentLifeListener;
        new Gson();
    }
}
