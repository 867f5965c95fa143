/*
 * Base fragment that inflates its layout once, binds views with ButterKnife, and runs a first-time
 * lazy load once the view exists and the page is visible. The root view is kept after
 * onDestroyView, which unbinds and detaches it, so the next onCreateView rebinds that same view
 * instead of inflating again. Visibility arrives through setUserVisibleHint before or after view
 * creation, and onCreateView and onVisibleToUser share the isFirstEnter, isUserVisible and
 * isViewPrepared flags so whichever comes second triggers onLazyLoadWhenEnterFirst.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannotor.eyed.common.utils.LogUtil;

/**
 * 功能：基类Fragment
 */

public abstract class BaseFragment extends Fragment {
    final String TAG = getClass().getSimpleName();

    protected View mRootView;
    protected FragmentActivity mActivity;

    /** 视图是否已经初始化 **/
    protected boolean isViewPrepared;
    /** 是否第一次加载 **/
    protected boolean isFirstEnter;
    /** 是否对用户可见 **/
    protected boolean isUserVisible;

    protected Unbinder unbinder;

    protected abstract int layoutResourceId();

    protected abstract void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutResourceId(), container, false);
            unbinder = ButterKnife.bind(this, mRootView);   //绑定视图
            onInitUI(inflater, container, savedInstanceState);
            //这是懒加载状态下第一次入会执行对应方法
            if (isUserVisible) {
                // If the hint was already true, the load runs here and isFirstEnter becomes false;
                // if not, isFirstEnter becomes true so onVisibleToUser loads later, e.g. an
                // off-screen page created with hint false.
                onLazyLoadWhenEnterFirst();
            }
            //页面初始化标记
            isFirstEnter = !isUserVisible;
        } else if (unbinder == null) {
            // Reached when the kept root is reused after onDestroyView cleared unbinder; bindings
            // are restored without re-inflating or calling onInitUI again.
            unbinder = ButterKnife.bind(this, mRootView);
        }
        // Set on every creation, including reuse; onVisibleToUser will not load until this is
        // true.
        isViewPrepared = true;
        LogUtil.i(TAG, "onCreateView()");
        onFragmentCreate(inflater, container, savedInstanceState);
        return mRootView;
    }

    /**
     * 创建方法
     */
    protected void onFragmentCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other Context throws ClassCastException here.
        mActivity = (FragmentActivity) context;
        Bundle bundle = getArguments();
    }

    /**
     * 第一次进入且对用户可见时的懒加载，由子类按需实现
     */
    protected void onLazyLoadWhenEnterFirst() {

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
            // A view that still has a parent cannot be added to another container, so removing it
            // lets onCreateView return the kept root again.
            parentViewGroup.removeView(mRootView);
        }
    }

    /**
     * Searches the root view first, then the whole activity; returns null if neither is set or has
     * the id.
     */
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

    /**
     * 设置当前Fragment是否对用户可见
     * @param isVisibleToUser 为true，表示此片段是可见的，即用户在他前面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "setUserVisibleHint()");
        isUserVisible = isVisibleToUser;
        // Runs on every hint change but loads only if the view already exists; before that,
        // onCreateView handles the first load.
        onVisibleToUser();
    }

    protected void onVisibleToUser() {
        // Fires at most once, after the first view creation and before the next onStop, so returning
        // to the page later does not reload.
        if (isFirstEnter && isUserVisible && isViewPrepared) {
            isFirstEnter = false;
            onLazyLoadWhenEnterFirst();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop()");
        isFirstEnter = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView()");
        if (unbinder != null) {
            // Clearing unbinder tells the next onCreateView to bind the kept root again.
            unbinder.unbind();
            unbinder = null;
        }
        detachRootView();
    }
}
