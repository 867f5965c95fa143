/*
 * Loads a group's fans page by page for a view, using the groupId read from the launching Intent.
 * Each getData call sends the page and a fixed page size to HttpGroupUtils.httpGetGpFans. The
 * callback parses the JSON into CircleFansData and hands its result to the view's setUI together
 * with isRef. The wait dialog is shown only on the first call, and every callback path hides it
 * while a view is attached. Once onDestroy clears the view, later callbacks skip all view updates.
 */
package com.lannotor.eyed.version3.view.circle.presenter;

import android.content.Intent;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.circle.entity.CircleFansData;
import com.lannotor.eyed.version3.view.circle.presenter.iPresenter.ICircleFansPresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleFansActivityView;

/**
 * 圈粉界面
 */
public class CircleFansPresenter extends BasePresenter<ICircleFansActivityView> implements ICircleFansPresenter {
    private static final String TAG = CircleFansPresenter.class.getSimpleName();

    private String groupId;
    /**
     * Page size sent with every request; nothing in this class changes it.
     */
    private int length = 10;
    /**
     * Cleared on the first getData call, so only the first load shows the wait dialog and later
     * pages or refreshes load without it.
     */
    private boolean isFirst = true;


    public CircleFansPresenter(ICircleFansActivityView view, Intent intent) {
        super(view);
        groupId = intent.getStringExtra("groupId");
    }

    @Override
    public void getData(int page, final boolean isRef) {
        if (isFirst) {
            mvpView.showWaitDialog();
            isFirst = false;
        }
        HttpGroupUtils.httpGetGpFans(groupId, page, length, new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.hideWaitDialog();
                LogUtil.i(TAG, "result " + result);
                CircleFansData circleFansData = GsonUtil.jsonToBean(result, CircleFansData.class);
                // Only a "0000" code passes the parsed result to setUI, with isRef forwarded as
                // received; any other code shows the server's msg as a toast.
                if (circleFansData.getCode().equals("0000")) {
                    mvpView.setUI(circleFansData.getResult(), isRef);
                } else {
                    mvpView.showToast(circleFansData.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mvpView != null) {
                    mvpView.hideWaitDialog();
                }
                ExceptionUtils.handleException(e);
                LogUtil.i(TAG, "error " + e.toString());
            }

            @Override
            public void onFinished() {
                if (mvpView != null) {
                    mvpView.hideWaitDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dropping the view means callbacks that arrive after this point find a null mvpView and
        // skip view updates.
        mvpView = null;
    }
}
