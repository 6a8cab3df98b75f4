/*
 * Deprecated presenter base holding one view. The constructor rejects null, stores the view and
 * registers itself through setPresenter. destroyUI clears mView, after which isViewAttached is
 * false and getView returns null.
 */
package com.torbedor.base.mvp.presenter;

import com.torbedor.base.mvp.view.BaseView;

@Deprecated
public abstract class BasePresenter<V extends BaseView> {

    public V mView;

    public BasePresenter(V mView) {
        if(mView == null){
            throw new NullPointerException("View cannot be null!");
        }
        this.mView = mView;
        mView.setPresenter(this);
    }

    public final void destroyUI(){
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
