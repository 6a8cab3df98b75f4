/*
 * Base activity that the app's screens extend. It gives them a progress dialog, a StateView for
 * loading, content and retry states, and a loading dialog shared through a static field. onCreate
 * installs PatchFragmentFactory before the fragment manager restores anything. It also makes the
 * status bar transparent with content laid out under it, and stamps the static mCurrentTime, which
 * onResume, onPause and onStop stamp again. onDestroy drops the shared loading dialog only when
 * this activity owns it, saved instance state is left empty, and permission results are forwarded
 * to PermissionUtil.
 */
package com.torbedor.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentFactory;

import com.torbedor.network.NetWorkUtil;
import com.torbedor.ui.dialog.ProgressDialog;
import com.torbedor.ui.loading.LoadingDialog;
import com.torbedor.ui.stateview.StateView;
import com.torbedor.utils.permission.PermissionUtil;

public class ActivityBase extends AppCompatActivity {
    public ProgressDialog mProgressDialog;
    public StateView mStateView;
    /**
     * Static, so one loading dialog is shared by all activities. It is built with whichever
     * activity first shows it, which becomes its owner, and dropped when that activity is destroyed.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Wall-clock milliseconds of the latest lifecycle stamp from any ActivityBase, since the field
     * is static. The last activity to pass onCreate, onResume, onPause or onStop sets it.
     */
    public static long mCurrentTime;
    public boolean mStatusStop;
    /**
     * Set true by onNewIntent and never cleared by this class, so it stays true after the first
     * new intent.
     */
    public boolean mHasNewIntent = false;
    /**
     * Built in the constructor and given to the fragment manager in onCreate, so fragments that
     * fail normal reflection can still be obtained through the router.
     */
    public final FragmentFactory patchFragmentFactory;

    public ActivityBase() {
        patchFragmentFactory = new PatchFragmentFactory();
    }

    private void setFragmentFactory() {
        getSupportFragmentManager().setFragmentFactory(patchFragmentFactory);
    }

    public void showProgressDialog() {
        showProgressDialog("", false);
    }

    /**
     * Any previous dialog is dismissed and dropped before the new one is created, so each call
     * leaves one dialog showing the given message. isCanCell is passed unchanged to show.
     */
    public void showProgressDialog(String msg, boolean isCanCell) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        mProgressDialog = new ProgressDialog();
        mProgressDialog.show(this, msg, isCanCell);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The retry listener checks connectivity first. With a network, the subclass hook
     * stateViewOnRetryClick runs; without one, the retry state is shown again. The view starts in
     * its loading state.
     */
    public void initStateView(View contentView) {
        mStateView = StateView.inject(contentView);
        mStateView.setOnRetryClickListener(() -> {
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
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
     * Empty hook for subclasses. It runs only from the retry listener, and only when a network is
     * available.
     */
    public void stateViewOnRetryClick() {
    }

    public void initStateView(View contentView, int loadingResId) {
        mStateView = StateView.inject(contentView);
        mStateView.setOnRetryClickListener(() -> {
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
            }
        });
        // The custom loading resource is set before showLoading, so the very first loading state
        // already uses it.
        mStateView.setLoadingResource(loadingResId);
        mStateView.showLoading();
    }

    /**
     * 展示加载弹窗
     */
    public void showLoading() {

        // The work is posted to the UI thread, so showLoading can be called from any thread. A
        // finishing activity still builds or keeps the dialog but does not show it.
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ActivityBase.this);
                loadingDialog.setOwnerActivity(ActivityBase.this);
            }
            if (!isFinishing()) {
                loadingDialog.show();
            }
        });
    }


    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // The field is cleared only when the dialog was showing. A dialog that was built
                // but never shown stays for the next showLoading.
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }

    public void recordLifeCircleTime() {
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory must be set before super.onCreate, because the fragment manager restores
        // saved fragments during that call and would otherwise use the default factory.
        setFragmentFactory();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        recordLifeCircleTime();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHasNewIntent = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordLifeCircleTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        recordLifeCircleTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        recordLifeCircleTime();
    }

    @Override
    protected void onDestroy() {
        // The owner check stops one activity's destruction from dismissing a dialog that a
        // different ActivityBase built and still shows.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        super.onDestroy();
    }

    public boolean isStatusStop() {
        return mStatusStop;
    }

    public void setStatusStop(boolean isStop) {
        mStatusStop = isStop;
    }

    /**
     * Neither override calls super, so nothing is written to the bundle and the framework has no
     * view or fragment state to restore after recreation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState,
                                    @NonNull PersistableBundle outPersistentState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework call, the result is forwarded with this activity to the
        // PermissionUtil singleton.
        PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
