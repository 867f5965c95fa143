/*
 * Gives the circle fragments one lifecycle order. onCreate passes the arguments to
 * startGetArguments, using an empty Bundle when none were set. onCreateView inflates
 * layoutResourceId without attaching it, binds the fragment's annotated views and only then calls
 * finishCreateView, so subclasses can use bound fields there. onDestroyView releases the bindings
 * again.
 */
package com.lannotor.eyed.version3.view.circle.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.common.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the circle fragments: reads the arguments, inflates and binds the layout, then hands the
 * view to the subclass.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int layoutResourceId();

    protected abstract void finishCreateView(View view, Bundle savedInstanceState);

    protected void startGetArguments(Bundle arguments) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startGetArguments(getArguments() == null ? new Bundle() : getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResourceId(), container, false);
        // The returned Unbinder is kept so onDestroyView can drop the view references when the
        // view goes away while the fragment itself stays alive.
        unbinder = ButterKnife.bind(this, view);
        finishCreateView(view, savedInstanceState);
        return view;
    }

    public void showToast(String message) {
        // getActivity returns null once the fragment is detached, and the toast is then skipped
        // without any error.
        if (getActivity() != null) {
            ToastUtil.showShort(getActivity(), message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateView, so it stays null if that never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
