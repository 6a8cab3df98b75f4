package com.torbedor.base.mvp.view;

/**
 * View side of the deprecated MVP pair; BasePresenter hands itself over through setPresenter.
 */
@Deprecated
public interface BaseView<P> {
    void setPresenter(P presenter);
}
