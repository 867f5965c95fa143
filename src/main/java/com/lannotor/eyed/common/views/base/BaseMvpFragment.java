/*
 * Creates the presenter once, the first time the fragment's view is made, and keeps it when the
 * view is rebuilt. It detaches the presenter's view only when the fragment itself is destroyed.
 */
package com.lannotor.eyed.common.views.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.version3.common.basics.BaseFragment;

/**
 * A fragment with a presenter, made before the view and detached when the fragment goes.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {
    protected P mvpPresenter;

    protected abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView runs again each time the view is rebuilt, for example on returning from the
        // back stack; the check keeps the first presenter.
        if (mvpPresenter == null) {
            mvpPresenter = createPresenter();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaching in onDestroy rather than onDestroyView leaves the presenter attached while
        // only the view is gone.
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
