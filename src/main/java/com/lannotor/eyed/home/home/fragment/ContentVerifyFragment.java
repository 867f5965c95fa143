package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;

import com.lannotor.eyed.home.home.adapter.ContentVerifyAdapter;
import com.lannotor.eyed.home.home.entity.ContentVerifyData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Content review of a group's notices: content waiting to be published in the group; the owner
 * lets it through (to everyone) or rejects it.
 */
public class ContentVerifyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private String gpId;
    private ContentVerifyAdapter adapter;

    public static ContentVerifyFragment newInstance(String gpId) {
        ContentVerifyFragment fragment = new ContentVerifyFragment();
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
        adapter = new ContentVerifyAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(this);
        loadData();
    }

    /** 群主待检阅内容 */
    private void loadData() {
        HttpGroupUtils.httpGetGroupVerifyContent(gpId, 1, 100, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        List<ContentVerifyData> list = new Gson().fromJson(object.getJSONArray("result").toString(),
                                new TypeToken<List<ContentVerifyData>>() {
                                }.getType());
                        adapter.setNewData(list);
                    } else {
                        showToast(object.optString("msg"));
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

    @Override
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, final int position) {
        ContentVerifyData item = adapter.getItem(position);
        int checkResult = view.getId() == R.id.cvi_agree ? 1 : 2;
        HttpGroupUtils.httpPostGroupContentVerifyComplete(item.getContentId(), checkResult, 1, 0, new OnHttpResultListener<String>() {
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
