/*
 * Base fragment that builds its view once and calls lazyLoadData a single time, when the view is
 * ready and the fragment is visible. lazyLoad is tried from both setUserVisibleHint and
 * onActivityCreated, so whichever of the two comes last performs the load, and isFirstEnter then
 * blocks any repeat. The root view is kept and detached in onDestroyView so later onCreateView
 * calls return it unchanged.
 */
package com.lannotor.eyed.version3.common.basics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lannotor.eyed.common.utils.LogUtil;

/**
 * 功能；懒加载的基类Fragment
 */

public abstract class LazyLoadFragment extends Fragment {

    final String TAG = getClass().getSimpleName();

    protected boolean isViewPrepared = false;
    protected boolean isFirstEnter = true;
    protected boolean isUserVisible = false;

    protected View mRootView;
    protected FragmentActivity mActivity;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint just stored by super, so the branch follows the argument; hiding only
        // calls onInvisible and does not reset the load.
        if (getUserVisibleHint()) {
            isUserVisible = true;
            lazyLoad();
        } else {
            isUserVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // initView and initData run only on the first creation; later calls return the kept
            // root.
            mRootView = initView(inflater, container, savedInstanceState);
            initData();
        }
        LogUtil.i(TAG, "onCreateView()");
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other Context throws ClassCastException here.
        mActivity = (FragmentActivity) context;
        Bundle bundle = getArguments();
    }

    /**
     * 视图准备完成后标记，并尝试懒加载
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewPrepared = true;
        // Example: a page whose hint became true before this point was skipped by lazyLoad because
        // the view was not ready, and loads here instead.
        lazyLoad();
    }

    protected void lazyLoad() {
        if (!isViewPrepared || !isUserVisible || !isFirstEnter) {
            return;
        }
        lazyLoadData();
        // Cleared only after lazyLoadData returns, so if it throws, the next trigger tries again.
        isFirstEnter = false;
    }

    /**
     * 真正需要加载的数据函数，由子类实现
     */
    protected abstract void lazyLoadData();

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    /**
     * 将布局与父布局分开
     */
    protected void detachRootView() {
        if (mRootView == null) {
            return;
        }
        ViewParent parent = mRootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            // Detaching lets the kept root be added to a new container when the view is recreated.
            parentViewGroup.removeView(mRootView);
        }
    }

    protected View findViewById(int resId) {
        View view = null;
        if (mRootView != null) {
            view = mRootView.findViewById(resId);
        }
        if (view == null && mActivity != null) {
            view = mActivity.findViewById(resId);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView()");
        detachRootView();
    }
}
