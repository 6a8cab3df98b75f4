package com.torbedor.base.mvp.presenter;

import android.os.Bundle;

import com.torbedor.base.mvp.view.BaseView;

/**
 * Presenter of a fragment, told of the fragment's lifecycle by the fragment. After onDestroy the
 * view is dropped.
 */
@Deprecated
public class FragmentPresenter<V extends BaseView> extends BasePresenter<V> {

    public FragmentPresenter(V view) {
        super(view);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        destroyUI();
    }
}
