package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;

import com.lannotor.eyed.home.home.adapter.JoinGroupVerifyAdapter;
import com.lannotor.eyed.home.home.entity.JoinGroupVerifyData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.List;

/**
 * Join review of a group's notices: the people who asked or were invited to join; the owner
 * agrees or ignores each request.
 */
public class JoinGroupVerifyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private String gpId;
    private JoinGroupVerifyAdapter adapter;

    public static JoinGroupVerifyFragment newInstance(String gpId) {
        JoinGroupVerifyFragment fragment = new JoinGroupVerifyFragment();
        Bundle args = new Bundle();
        args.putString("gpId", gpId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_verify_list;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {
        gpId = arguments.getString("gpId");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.verify_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JoinGroupVerifyAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(this);
        loadData();
    }

    /** 群主检阅加入请求 */
    private void loadData() {
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/listJoinGpCheck");
        params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("gpId", gpId);
        NetUtils.getInstance().httpPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String result) {
                if ("0000".equals(code)) {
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
                showToast(getString(R.string.group_verify_no_network));
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, final int position) {
        JoinGroupVerifyData item = adapter.getItem(position);
        String flag = view.getId() == R.id.jgvi_agree ? "1" : "0";
        HttpGroupUtils.httpGetGroupCheckJoin(gpId, item.getSender(), flag, item.getSourceFlag(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.optString("msg"));
                    if ("0000".equals(object.getString("code"))) {
                        adapter.remove(position);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.group_verify_failed));
                }
            }

            @Override
            public void onError(Throwable ex) {
                showToast(getString(R.string.group_verify_no_network));
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
