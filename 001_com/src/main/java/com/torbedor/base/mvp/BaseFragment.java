/*
 * Deprecated fragment base that pairs a FragmentBase with one presenter of type P. A presenter
 * hands itself in through setPresenter, and onCreateView simply defers to FragmentBase.
 */
package com.torbedor.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.base.FragmentBase;
import com.torbedor.base.mvp.presenter.FragmentPresenter;
import com.torbedor.base.mvp.view.BaseView;

@Deprecated
public class BaseFragment<P extends FragmentPresenter> extends FragmentBase implements BaseView<P> {

    /**
     * Stays null until setPresenter is called, so subclasses must not use it earlier.
     */
    public P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

}
