/*
 * Creates the presenter from the subclass's createPresenter before the parent's onCreate runs, and
 * detaches its view once the parent's onDestroy has run.
 */
package com.lannotor.eyed.common.views.base;

import android.os.Bundle;

import com.lannotor.eyed.common.views.BaseActivity;

/**
 * An old-style screen with a presenter, made before onCreateMethod and detached on destroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P mvpPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists for anything that
        // onCreate triggers.
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so the null check is needed.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
