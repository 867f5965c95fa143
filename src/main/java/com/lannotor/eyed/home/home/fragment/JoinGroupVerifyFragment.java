/*
 * Lists the join requests of a group and sends the owner's agree or ignore for each. loadData
 * fetches the pending requests for the group id stored by forGroup and puts them into the adapter
 * created by createAdapter. A tap on a row's agree or ignore view sends the answer, and the shared
 * answered listener removes the row once the server confirms.
 */
package com.lannotor.eyed.home.home.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.home.home.adapter.JoinGroupVerifyAdapter;
import com.lannotor.eyed.home.home.entity.JoinGroupVerifyData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * Join review of a group's notices: the people who asked or were invited to join; the owner
 * agrees or ignores each request.
 */
public class JoinGroupVerifyFragment extends VerifyListFragment<JoinGroupVerifyData> {

    public static JoinGroupVerifyFragment newInstance(String gpId) {
        return forGroup(new JoinGroupVerifyFragment(), gpId);
    }

    @Override
    protected JoinGroupVerifyAdapter createAdapter() {
        return new JoinGroupVerifyAdapter();
    }

    /** 群主检阅加入请求 */
    @Override
    protected void loadData() {
        // The request carries the user id, token and group id. NetUtils' callback already splits
        // the reply into code, msg and result, so result below is the list's JSON itself, with no
        // outer object to unwrap.
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/listJoinGpCheck");
        params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("gpId", gpId);
        NetUtils.getInstance().httpPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String result) {
                if ("0000".equals(code)) {
                    // The result string is parsed directly as a list of entries, and setNewData
                    // replaces whatever the adapter held before.
                    List<JoinGroupVerifyData> list = new Gson().fromJson(result, new TypeToken<List<JoinGroupVerifyData>>() {
                    }.getType());
                    adapter.setNewData(list);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void dealNetException(Throwable ex) {
                // Any network failure shows the same no-network text; the current list stays on
                // screen.
                showToast(getString(R.string.group_verify_no_network));
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
        JoinGroupVerifyData item = adapter.getItem(position);
        // Only jgvi_agree sends "1"; any other clicked child view, the ignore button, sends "0".
        String flag = view.getId() == R.id.jgvi_agree ? "1" : "0";
        // The requester's sender id and the item's sourceFlag are passed through unchanged from
        // the loaded entry.
        HttpGroupUtils.httpGetGroupCheckJoin(gpId, item.getSender(), flag, item.getSourceFlag(), answered(position));
    }
}
