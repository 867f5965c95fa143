/*
 * Keeps one root view for the fragment's whole life. The first onCreateView inflates it and calls
 * onInitUI, and later calls detach it from its old parent and return it again. lazyLoad is called
 * from both onCreateView and setUserVisibleHint, since either may come last. It runs onLazyLoad
 * once, when the view exists and the fragment is marked visible, and isLoaded stops it from
 * running again.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * The old base fragment: the layout is inflated once, onInitUI runs once on it, and onLazyLoad
 * runs the first time the fragment is both shown and visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected FragmentActivity mActivity;
    /** 视图是否已经初始化 **/
    protected boolean isViewPrepared;
    private boolean isUserVisible;
    private boolean isLoaded;

    protected abstract int layoutResourceId();

    protected abstract void onInitUI();

    /** 懒加载 */
    protected void onLazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutResourceId(), container, false);
            onInitUI();
        } else {
            // A view that still has a parent cannot be added to a new one, because Android throws,
            // so the view is removed from the container of the previous creation.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        isViewPrepared = true;
        lazyLoad();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        // getUserVisibleHint defaults to true. A fragment that never receives setUserVisibleHint
        // therefore loads on its first onCreateView.
        if (isViewPrepared && (isUserVisible || getUserVisibleHint()) && !isLoaded) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * Looks in the fragment's own layout first, then in the host activity's views. Returns null if
     * neither has the id, and before onAttach and onCreateView.
     */
    protected View findViewById(int resId) {
        View view = mRootView == null ? null : mRootView.findViewById(resId);
        if (view == null && mActivity != null) {
            view = mActivity.findViewById(resId);
        }
        return view;
    }
}
