/*
 * Lists the group content waiting for the owner's review and sends the owner's verdict on each
 * item. The base class creates the adapter through createAdapter, wires child clicks to this
 * fragment and then calls loadData, which fills the adapter from the server. A tap on an item's
 * agree or reject view posts the verdict. The listener from answered then shows the server message
 * and drops the item once the server accepts it.
 */
package com.lannotor.eyed.home.home.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.home.adapter.ContentVerifyAdapter;
import com.lannotor.eyed.home.home.entity.ContentVerifyData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Content review of a group's notices: content waiting to be published in the group; the owner
 * lets it through (to everyone) or rejects it.
 */
public class ContentVerifyFragment extends VerifyListFragment<ContentVerifyData> {

    public static ContentVerifyFragment newInstance(String gpId) {
        return forGroup(new ContentVerifyFragment(), gpId);
    }

    @Override
    protected ContentVerifyAdapter createAdapter() {
        return new ContentVerifyAdapter();
    }

    /** 群主待检阅内容 */
    @Override
    protected void loadData() {
        // Requests page 1 with a size of 100 for the group id taken from the arguments; the reply
        // replaces the adapter's data as a whole rather than appending.
        HttpGroupUtils.httpGetGroupVerifyContent(gpId, 1, 100, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "0000" counts as success. Any other code shows the server's msg
                    // and leaves the list as it was. Malformed JSON or a missing code or result
                    // field ends in the JSONException branch.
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
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
        ContentVerifyData item = adapter.getItem(position);
        // Only cvi_agree means approval (1); any other child view that reports a click is sent as
        // a rejection (2).
        int checkResult = view.getId() == R.id.cvi_agree ? 1 : 2;
        // The listener is built from this position now, so the item is captured before the reply
        // arrives and can still be found if other rows were removed meanwhile.
        HttpGroupUtils.httpPostGroupContentVerifyComplete(item.getContentId(), checkResult, 1, 0, answered(position));
    }
}
