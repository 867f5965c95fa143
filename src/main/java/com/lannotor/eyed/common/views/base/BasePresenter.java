/*
 * Keeps a reference to its view from construction until detachView clears it.
 */
package com.lannotor.eyed.common.views.base;

/**
 * Presenter holding its view between attachView and detachView.
 */
public class BasePresenter<V> implements Presenter<V> {
    /**
     * Null after detachView, so callbacks that run late must check it before use.
     */
    protected V mvpView;

    public BasePresenter(V view) {
        attachView(view);
    }

    @Override
    public void attachView(V view) {
        this.mvpView = view;
    }

    @Override
    public void detachView() {
        this.mvpView = null;
    }
}
